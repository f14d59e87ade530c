/*
 * Evaluates binomial[n,m]: both arguments are converted by BuiltinFunctions.toNumeric,
 * BinomialCoefficients.binomial computes the coefficient from them in that order, and
 * NumericValue.of wraps the result for the expression layer. An InvalidNumberException raised
 * anywhere in these steps becomes a ConversionException.
 */
package calrira.function;

import java.math.BigInteger;

import calrira.errors.InvalidNumberException;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.NumericValue;
import calrira.interval.IntegerValue;

class BinomialFunction extends BinaryFunction2
{
    private final MathFunctionSource source;

    BinomialFunction( MathFunctionSource source, boolean acceptDate )
    throws ConversionException
    {
        super( acceptDate );
        this.source = source;
    }

    protected Expression evaluateBinary( Environment env,
                                         Expression arg1,
                                         Expression arg2 )
    throws ExpressionException
    {
        try
        {
            IntegerValue n1 = BuiltinFunctions.toNumeric( arg1 );
            IntegerValue n2 = BuiltinFunctions.toNumeric( arg2 );

            IntegerValue expr = BinomialCoefficients.binomial( n1, n2 );
            return NumericValue.of( expr );
        }
        catch ( InvalidNumberException iee )
        {
            // Both arguments are formatted through env, so the message quotes the call as the user
            // sees it, even when only one argument was at fault.
            throw new ConversionException(
                    "Arguments to binomial[n,m] must be integers.  Arguments were binomial["+env.format(arg1)+", " + env.format(arg2)+ "]", this );
        }
    }
}
