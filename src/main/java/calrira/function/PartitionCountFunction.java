/*
 * Evaluates partitionCount[x] for one element: BuiltinFunctions.toInt turns the element into a
 * Java int, PartitionNumbers.partition maps that size to a count, and the count is returned as a
 * NumericValue. An InvalidNumberException from the conversion is reported as a ConversionException
 * asking for a dimensionless integer.
 */
package calrira.function;

import calrira.errors.InvalidNumberException;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException2;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.NumericValue;

class PartitionCountFunction extends SingleArgListFunction
{
    private final MathFunctionSource source;

    PartitionCountFunction( MathFunctionSource source, boolean acceptDate )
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
            // Conversion to int comes first, so an element that cannot become an int is rejected
            // before any counting starts.
            final int size = BuiltinFunctions.toInt( element );
            // Sizes that are zero or negative go unchecked here; PartitionNumbers.partition
            // gives 1 for zero and 0 for a negative size.
            NumericValue count = NumericValue.of( PartitionNumbers.partition( size ) );
            return count;
        }
        catch ( InvalidNumberException iee )
        {
            throw new ConversionException( "Argument to partitionCount[x] must be a dimensionless integer", element );
        }
    }
}
