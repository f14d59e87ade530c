/*
 * Evaluates nextPrime[x] in two attempts: the element is first converted as an integer by
 * BuiltinFunctions.toNumeric, and if that throws InvalidNumberException it is read as a quantity,
 * made real by RealMath.toRealNumeric and passed to PrimeMath.nextPrime. Both routes wrap the
 * result as a NumericValue.
 */
package calrira.function;

import calrira.errors.InvalidNumberException;
import calrira.errors.NonRealException;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.NumericValue;
import calrira.interval.Numeric;
import calrira.interval.NumericException;
import calrira.interval.RealMath;

class NextPrimeFunction extends SingleArgListFunction
{
    private final MathFunctionSource source;

    NextPrimeFunction( MathFunctionSource source, boolean acceptDate )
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
            return NumericValue.of( PrimeMath.nextPrime( n ) );
        }
        catch ( InvalidNumberException iee )
        {
            // Not an Integer.  Fall through to non-integer.
        }

        // Reached only when the integer conversion threw; the empty catch above is what lets
        // control fall through to this real-number path instead of failing.
        try
        {
            final Numeric n = RealMath.toRealNumeric( BuiltinFunctions.toQuantity( element ) );
            return NumericValue.of( PrimeMath.nextPrime( n ) );
        }
        catch ( NonRealException iee )
        {
            // A non-real argument, such as one with an imaginary part, ends here with a message
            // asking for a real number.
            throw new ConversionException( "Argument to nextPrime[x] must be a real number", element );
        }
        catch ( NumericException iee )
        {
            throw new ConversionException( "Numeric exception in nextPrime:\n  " + iee, element );
        }
    }
}
