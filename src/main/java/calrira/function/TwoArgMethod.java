/*
 * Runs a two-argument method call by passing the value of the environment's "this" symbol, cast to
 * T, to the subclass's doMethod with both call arguments.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

/** Specialized 2 argument method call */
public abstract class TwoArgMethod<T extends Expression> extends BaseFunction {
    public TwoArgMethod(boolean keywordsAllowed) {
        super(2, keywordsAllowed);
    }

    /**
     * Because of erasure, the cast is not checked here, so a receiver of the wrong type fails
     * later, inside doMethod.
     */
    @SuppressWarnings("unchecked")
    public Expression evaluateFunction(Environment env, Expression expr) 
        throws ExpressionException {
        return doMethod(env, 
                        (T) env.getSymbolDefinition("this", false).getValue(),
                        expr.getArgument(0),
                        expr.getArgument(1));
    }

    protected abstract Expression doMethod(Environment env, T obj,
                                           Expression arg0, Expression arg1)
        throws ExpressionException;
}
