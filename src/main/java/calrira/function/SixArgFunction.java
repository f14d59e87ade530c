/*
 * Base for six-parameter builtins. It declares arity six to BaseFunction, and its invoke unpacks
 * the first six children of the argument expression and passes them to applySix, which subclasses
 * implement.
 */
package calrira.function;

import calrira.expr.ArgumentIndexException;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

/**
 * Abstract specialized subclass of function that has 6 arguments 
 */

public abstract class SixArgFunction extends BaseFunction {
    public SixArgFunction(boolean isVariadic) {
        super(6, isVariadic);
    }

    /**
     * Overrides BaseFunction.invoke, so the inherited evaluateFunction path is bypassed;
     * BaseFunction.apply still calls this method.
     */
    public Expression invoke(Environment env, Expression a) throws ExpressionException {
        Expression a0, a1, a2, a3, a4, a5;
        // Any missing child becomes a ConversionException on the whole argument expression.
        // Children after the sixth are ignored.
        try {
            a0 = a.getArgument(0);
            a1 = a.getArgument(1);
            a2 = a.getArgument(2);
            a3 = a.getArgument(3);
            a4 = a.getArgument(4);
            a5 = a.getArgument(5);
        } catch (ArgumentIndexException except) {
            throw new ConversionException("Bad child", a);
        }
        return applySix(env, a0, a1, a2, a3, a4, a5);
    }

    abstract protected Expression applySix(Environment env, Expression a, Expression b, Expression c,
                                           Expression d, Expression e, Expression f) 
      throws ExpressionException;
}
