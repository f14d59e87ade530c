/*
 * Runs a six-argument method call. It takes the receiver from the environment's "this" symbol,
 * casts it to T, and passes it to the subclass's doMethod together with the call's six arguments
 * in order.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

/** Specialized 6 argument method call */
public abstract class SixArgMethod<T extends Expression> extends BaseFunction {
    public SixArgMethod(boolean keywordsAllowed) {
        super(6, keywordsAllowed);
    }

    /**
     * The cast to T is unchecked because of erasure. A receiver of the wrong type shows up only as
     * a ClassCastException where doMethod uses it as T.
     */
    @SuppressWarnings("unchecked")
    public Expression evaluateFunction(Environment env, Expression expr) 
        throws ExpressionException {
        return doMethod(env,
                        (T) env.getSymbolDefinition("this", false).getValue(),
                        expr.getArgument(0),
                        expr.getArgument(1),
                        expr.getArgument(2),
                        expr.getArgument(3),
                        expr.getArgument(4),
                        expr.getArgument(5));
    }

    /**
     * obj is the resolved "this" value, and arg0 to arg5 are the call's arguments exactly as
     * given.
     */
    protected abstract Expression doMethod(Environment env, T obj,
                                           Expression arg0, Expression arg1,
                                           Expression arg2, Expression arg3,
                                           Expression arg4, Expression arg5)
        throws ExpressionException;
}
