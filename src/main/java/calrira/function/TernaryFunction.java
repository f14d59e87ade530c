/*
 * Base for three-parameter builtins. invoke takes the first three children of the argument
 * expression and passes them down a chain: applyThree, then evaluateTernary, then the
 * three-argument apply. A subclass overrides whichever level it needs, and the last level throws
 * if none is overridden.
 */
package calrira.function;

import calrira.expr.ArgumentIndexException;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

/**
 * Abstract specialized subclass of function that has 3 arguments 
 */

public abstract class TernaryFunction extends BaseFunction {
    public TernaryFunction(boolean isVariadic) {
        super(3, isVariadic);
    }

    public Expression invoke(Environment env, Expression a) throws ExpressionException {
        Expression a0, a1, a2;
        // A missing child becomes a ConversionException on the whole argument expression. Children
        // after the third are ignored.
        try {
            a0 = a.getArgument(0);
            a1 = a.getArgument(1);
            a2 = a.getArgument(2);
        } catch (ArgumentIndexException except) {
            throw new ConversionException("Bad child", a);
        }
        return applyThree(env, a0, a1, a2);
    }

    protected Expression applyThree(Environment env, Expression a, Expression b, Expression c) 
      throws ExpressionException {
        return evaluateTernary(env, a, b, c);
    }

    /**
     * Subclasses override one of applyThree, evaluateTernary or apply with the three arguments.
     */
    protected Expression evaluateTernary(Environment env, Expression a, Expression b, Expression c)
      throws ExpressionException {
        return apply(env, a, b, c);
    }

    /**
     * This overloads rather than overrides the two-argument apply inherited from BaseFunction,
     * which stays the entry point that calls invoke.
     */
    protected Expression apply(Environment env, Expression a, Expression b, Expression c)
      throws ExpressionException {
        throw new ConversionException("Function has no body for three arguments.", this);
    }
}
