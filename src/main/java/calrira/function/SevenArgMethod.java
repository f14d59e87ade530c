/*
 * Base class for built-in methods that take exactly seven arguments and act on a target object.
 * evaluateFunction reads the target from the value bound to "this" in the environment and casts it
 * to T. It then passes the target and the seven arguments to the subclass's doMethod.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

/** Specialized 7 argument method call */
public abstract class SevenArgMethod<T extends Expression> extends BaseFunction {
    /**
     * The argument count of 7 goes to BaseFunction, together with whether keyword arguments are
     * allowed.
     */
    public SevenArgMethod(boolean keywordsAllowed) {
        super(7, keywordsAllowed);
    }

    /**
     * The cast to T is unchecked, so the target's type is not verified at this point.
     */
    @SuppressWarnings("unchecked")
    public Expression evaluateFunction(Environment env, Expression expr) 
        throws ExpressionException {
        // The target object is the value bound to "this"; the seven call arguments follow in order.
        return doMethod(env,
                        (T) env.getSymbolDefinition("this", false).getValue(),
                        expr.getArgument(0),
                        expr.getArgument(1),
                        expr.getArgument(2),
                        expr.getArgument(3),
                        expr.getArgument(4),
                        expr.getArgument(5),
                        expr.getArgument(6));
    }

    /**
     * Subclasses write the method body here. The arguments arrive in call order, with arg0 first.
     */
    protected abstract Expression doMethod(Environment env, T obj,
                                           Expression arg0, Expression arg1,
                                           Expression arg2, Expression arg3,
                                           Expression arg4, Expression arg5,
                                           Expression arg6)
        throws ExpressionException;
}
