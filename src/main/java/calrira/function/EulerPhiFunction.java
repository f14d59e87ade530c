/*
 * Evaluates eulerPhi[x] one element at a time: the element is converted by
 * BuiltinFunctions.toNumeric, passed to Totient.totient, and the result wrapped as a NumericValue.
 * A failed conversion is reported as needing a real number, while a NumericException from the
 * computation is reported with its own text; both ConversionExceptions point at the element.
 */
package calrira.function;

import calrira.errors.InvalidNumberException;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.NumericValue;
import calrira.interval.Numeric;
import calrira.interval.NumericException;

/**
 * Implements Euler's totient function.
 */
class EulerPhiFunction extends SingleArgListFunction
{
    private final MathFunctionSource source;

    EulerPhiFunction( MathFunctionSource source, boolean acceptDate )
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
            final Numeric n = BuiltinFunctions.toNumeric( element );
            return NumericValue.of( Totient.totient( n ) );
        }
        catch ( InvalidNumberException iee )
        {
            throw new ConversionException( "Argument to eulerPhi[x] must be a real number", element );
        }
        catch ( NumericException iee )
        {
            throw new ConversionException( "Numeric exception in eulerPhi:\n  " + iee, element );
        }
    }
}
