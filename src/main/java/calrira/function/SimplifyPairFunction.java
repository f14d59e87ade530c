package calrira.function;

import calrira.expr.Environment;
import calrira.expr.EvaluationException2;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

/**
 * Two-argument simplify; both arguments are passed through to Simplifier without any conversion.
 */
class SimplifyPairFunction extends BinaryFunction
{
    private final MathFunctionSource source;

    SimplifyPairFunction( MathFunctionSource source, boolean acceptDate )
    throws ExpressionException
    {
        super( acceptDate );
        this.source = source;
    }

    protected Expression evaluateBinary( Environment env,
                                         Expression arg1,
                                         Expression arg2 )
    throws ExpressionException, EvaluationException2
    {
        // Exceptions from Simplifier propagate unchanged; nothing is caught here.
        return Simplifier.simplify( arg1, arg2, env );
    }
}
