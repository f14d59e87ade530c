/*
 * Evaluates collapseIntervals[x] for its side effect: after a global security flag check, the
 * argument is evaluated as a boolean and handed to the static Interval.collapse, and the call
 * yields VoidExpression.INSTANCE rather than a value.
 */
package calrira.function;

import calrira.expr.ConditionEvaluator;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException2;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.VoidExpression;
import calrira.interval.Interval;

class CollapseIntervalsFunction extends SingleArgListFunction
{
    private final MathFunctionSource source;

    CollapseIntervalsFunction( MathFunctionSource source, boolean acceptDate )
    throws ConversionException, EvaluationException2
    {
        super( acceptDate );
        this.source = source;
    }

    protected Expression convertElement( final Environment env,
                                         final Expression condition )
    throws ExpressionException, EvaluationException2
    {
        // If this check throws, neither the condition nor Interval.collapse is reached, so a
        // refused call changes nothing.
        env.getSecurityHelper().checkGlobalFlags();

        try
        {
            final boolean cond = ConditionEvaluator.evaluateCondition( env, condition );

            Interval.collapse( cond );
            return VoidExpression.INSTANCE;
        }
        catch ( ExpressionException ee )
        {
            // Any ExpressionException from the condition or from the collapse is replaced by this
            // message, so its original cause is not carried along.
            throw new ConversionException( "Argument to collapseIntervals[x] should be boolean.", condition );
        }
    }
}
