/*
 * Evaluates bitAnd[n,m]: both arguments are converted by BuiltinFunctions.toNumeric,
 * BitwiseMath.bitAnd combines them into a BigInteger, and NumericValue.of wraps that for the
 * expression layer. An InvalidNumberException from these steps is reported as a
 * ConversionException quoting both formatted arguments.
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

/**
 * Stateless apart from the final source field, so one instance can serve every call.
 */
class BitAndFunction extends BinaryFunction2
{
    private final MathFunctionSource source;

    BitAndFunction( MathFunctionSource source, boolean acceptDate )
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
            // Both conversions run before the bitwise step, so a failed conversion of either
            // argument stops evaluation before BitwiseMath is reached.
            Numeric n1 = BuiltinFunctions.toNumeric( arg1 );
            Numeric n2 = BuiltinFunctions.toNumeric( arg2 );

            BigInteger expr = BitwiseMath.bitAnd( n1, n2 );
            return NumericValue.of( expr );
        }
        catch ( InvalidNumberException iee )
        {
            throw new ConversionException(
                    "Arguments to bitAnd[n,m] must be integers.  Arguments were bitAnd["+env.format(arg1)+", " + env.format(arg2)+ "]", this );
        }
    }
}
