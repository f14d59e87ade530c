/*
 * Evaluates partitions[x] for one element by converting it to an int and returning a fresh
 * PartitionNumbers.PartitionEnumerator with both flags false. An InvalidNumberException becomes a
 * ConversionException; no range check on the int is made in this method.
 */
package calrira.function;

import calrira.errors.InvalidNumberException;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException2;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

class PartitionsFunction extends SingleArgListFunction
{
    private final MathFunctionSource source;

    PartitionsFunction( MathFunctionSource source, boolean acceptDate )
    throws ConversionException
    {
        super( acceptDate );
        this.source = source;
    }

    protected Expression convertElement( Environment env, Expression element )
    throws ExpressionException, EvaluationException2
    {
        try
        {
            final int maxVal = BuiltinFunctions.toInt( element );
            // A new enumerator is built on each call, so separate calls never share enumeration
            // state.
            return new PartitionNumbers.PartitionEnumerator( maxVal, false, false );
        }
        catch ( InvalidNumberException iee )
        {
            throw new ConversionException( "Argument to partitions must be a dimensionless positive integer", element );
        }
    }
}
