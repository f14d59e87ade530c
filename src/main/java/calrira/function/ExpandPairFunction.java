package calrira.function;

import calrira.expr.Environment;
import calrira.expr.EvaluationException2;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

/**
 * Two-argument expand; both arguments are passed through to Expander without any conversion.
 */
class ExpandPairFunction extends BinaryFunction
{
    private final MathFunctionSource source;

    ExpandPairFunction( MathFunctionSource source, boolean acceptDate )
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
        // Exceptions from Expander propagate unchanged; nothing is caught here.
        return Expander.expand( arg1, arg2, env );
    }
}
