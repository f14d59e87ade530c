package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

/**
 *  A UnaryMethod takes no arguments and is called on the current "this"
 *  object.
 *
 */

public abstract class UnaryMethod<T> extends BaseFunction
{
    /**
     * Creates a UnaryMethod that requires no arguments to be passed
     */
    public UnaryMethod(boolean twoPassRequired)
    {
        // The zero argument count means callers pass only the implicit instance.
        super(0, twoPassRequired);
    }

    /**
     * This performs the evaluation of this method, passing the current
     * "this" object to doMethod.
     */
    @SuppressWarnings("unchecked")
    public Expression evaluateFunction(Environment env,
        Expression context) throws ExpressionException
    {
        // The instance is whatever value "this" holds in the calling environment when the method
        // runs.
        return doMethod(env, (T) env.getSymbolDefinition("this", false).getValue());
    }

    /**
     * This performs the evaluation of this method.  Subclasses
     * should override this method.
     */
    protected abstract Expression doMethod(Environment env,
        T instance) throws ExpressionException;
}
