package calrira.function;

import calrira.expr.Environment;
import calrira.expr.EvaluationException2;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

/**
 * Two-argument sum; both arguments are passed through to Summator without any conversion.
 */
class SumPairFunction extends BinaryFunction
{
    /**
     * Held for the builtin registry and not read by this class.
     */
    private final MathFunctionSource source;

    /**
     * acceptDate only goes to the superclass.
     */
    SumPairFunction( MathFunctionSource source, boolean acceptDate )
    throws ExpressionException
    {
        super( acceptDate );
        this.source = source;
    }

    /**
     * The arguments reach Summator in the order given.
     */
    protected Expression evaluateBinary( Environment env,
                                         Expression arg1,
                                         Expression arg2 )
    throws ExpressionException, EvaluationException2
    {
        // Exceptions from Summator propagate unchanged; nothing is caught here.
        return Summator.sum( arg1, arg2, env );
    }
}
