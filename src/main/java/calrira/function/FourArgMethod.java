/*
 * Runs a four-argument method call. It reads the receiver from the environment's "this" symbol,
 * casts it to T, and passes it to the subclass's doMethod with the call's four arguments in order.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

/** Specialized 4 argument method call */
public abstract class FourArgMethod<T extends Expression> extends BaseFunction {
    public FourArgMethod(boolean keywordsAllowed) {
        super(4, keywordsAllowed);
    }

    /**
     * Because of erasure, the cast to T is not checked here, so a receiver of the wrong type fails
     * only where doMethod uses it as T.
     */
    @SuppressWarnings("unchecked")
    public Expression evaluateFunction(Environment env, Expression expr) 
        throws ExpressionException {
        return doMethod(env,
                        (T) env.getSymbolDefinition("this", false).getValue(),
                        expr.getArgument(0),
                        expr.getArgument(1),
                        expr.getArgument(2),
                        expr.getArgument(3));
    }

    protected abstract Expression doMethod(Environment env, T obj,
                                           Expression arg0, Expression arg1,
                                           Expression arg2, Expression arg3)
        throws ExpressionException;
}
