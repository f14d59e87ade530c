/*
 * Evaluates bitNot[n] one element per call of convertElement: the element is converted by
 * BuiltinFunctions.toNumeric, complemented by BitwiseMath.bitNot into a BigInteger and wrapped by
 * NumericValue.of. An InvalidNumberException becomes a ConversionException that quotes the
 * formatted element.
 */
package calrira.function;

import java.math.BigInteger;

import calrira.errors.InvalidNumberException;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.NumericValue;
import calrira.interval.BitwiseMath;
import calrira.interval.Numeric;

class BitNotFunction extends SingleArgListFunction
{
    private final MathFunctionSource source;

    BitNotFunction( MathFunctionSource source, boolean acceptDate )
    throws ConversionException
    {
        super( acceptDate );
        this.source = source;
    }

    protected Expression convertElement( Environment env, Expression element )
    throws ExpressionException
    {
        try
        {
            // Conversion comes first, so an element that is not an integer never reaches
            // BitwiseMath.
            Numeric n = BuiltinFunctions.toNumeric( element );

            BigInteger expr = BitwiseMath.bitNot( n );
            return NumericValue.of( expr );
        }
        catch ( InvalidNumberException iee )
        {
            throw new ConversionException(
                    "Arguments to bitNot[n] must be an integer.  Argument was bitNot["+env.format(element)+ "]", this );
        }
    }
}
