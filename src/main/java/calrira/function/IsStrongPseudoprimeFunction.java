/*
 * Evaluates isStrongPseudoprime[num, base]: both arguments are converted by
 * BuiltinFunctions.toNumeric and passed in that order to PrimeMath.isStrongPseudoprime, whose
 * answer is wrapped as a BooleanExpression.
 */
package calrira.function;

import calrira.errors.InvalidNumberException;
import calrira.expr.BooleanExpression;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.interval.Numeric;

class IsStrongPseudoprimeFunction extends BinaryFunction2
{
    private final MathFunctionSource source;

    IsStrongPseudoprimeFunction( MathFunctionSource source,
                                 boolean acceptDate )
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
            Numeric n1 = BuiltinFunctions.toNumeric( arg1 );
            Numeric n2 = BuiltinFunctions.toNumeric( arg2 );

            // The order matters: n1 is the number under test and n2 the base, matching the call's
            // argument order.
            return BooleanExpression.of(PrimeMath.isStrongPseudoprime(n1, n2));
        }
        catch ( InvalidNumberException iee )
        {
            // The exception is attached to arg1 whichever argument failed to convert, and the
            // formatted values are not included.
            throw new ConversionException( "Arguments to isStrongPseudoprime[num, base] must be integers.", arg1 );
        }
    }
}
