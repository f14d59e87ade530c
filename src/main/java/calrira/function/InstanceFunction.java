/*
 * Lets a subclass implement a one-argument function as a method on the value bound to "this",
 * which is looked up in the environment at each call and passed with the first argument to
 * doMethod.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

/**
 * Calls doMethod with the value of "this" and the first argument.
 */
public abstract class InstanceFunction extends BaseFunction {
    public InstanceFunction(boolean isPure) {
        super(1, isPure);
    }

    public Expression callOnThis(Environment environment, Expression arguments) throws ExpressionException {
        Expression thisObj = environment.getSymbolDefinition("this", false).getValue();
        // Only child 0 of arguments reaches doMethod; any further children are ignored.
        return doMethod(environment, thisObj, arguments.getChild(0));
    }

    public Expression evaluateFunction(Environment environment, Expression arguments) throws ExpressionException {
        return callOnThis(environment, arguments);
    }

    protected abstract Expression doMethod(Environment environment, Expression thisObj, Expression arguments)
            throws ExpressionException;

}
