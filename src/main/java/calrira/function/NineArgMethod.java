/*
 * Base for built-in methods with exactly nine arguments. evaluateFunction reads the receiver from
 * the environment's binding of this and hands it to doMethod together with the nine arguments in
 * order.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

/** Specialized 9 argument method call */
public abstract class NineArgMethod<T extends Expression> extends BaseFunction {
    /**
     * Fixes the arity at nine in BaseFunction and passes keywordsAllowed through unchanged.
     */
    public NineArgMethod(boolean keywordsAllowed) {
        super(9, keywordsAllowed);
    }

    /**
     * Because of erasure, the cast to T checks nothing at this point, so a receiver of another
     * type is not rejected here.
     */
    @SuppressWarnings("unchecked")
    public Expression evaluateFunction(Environment env, Expression expr) 
        throws ExpressionException {
        // The target object is the value bound to "this"; the nine call arguments follow in order.
        return doMethod(env,
                        (T) env.getSymbolDefinition("this", false).getValue(),
                        expr.getArgument(0),
                        expr.getArgument(1),
                        expr.getArgument(2),
                        expr.getArgument(3),
                        expr.getArgument(4),
                        expr.getArgument(5),
                        expr.getArgument(6),
                        expr.getArgument(7),
                        expr.getArgument(8));
    }

    /**
     * Each nine-argument method implements this. obj is the receiver, and arg0 to arg8 are the
     * call's arguments in the order they appear in the expression.
     */
    protected abstract Expression doMethod(Environment env, T obj,
                                           Expression arg0, Expression arg1,
                                           Expression arg2, Expression arg3,
                                           Expression arg4, Expression arg5,
                                           Expression arg6, Expression arg7,
                                           Expression arg8)
        throws ExpressionException;
}
