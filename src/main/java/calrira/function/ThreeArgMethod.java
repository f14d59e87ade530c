/*
 * Base for three-argument methods called on a receiver. invoke reads the receiver from the symbol
 * this in the environment and passes it, with the call's three arguments, to the subclass's
 * doMethod.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

/**
 * Abstract specialized subclass of method that has 3 arguments 
 */

public abstract class ThreeArgMethod<T extends Expression> extends BaseFunction {
    public ThreeArgMethod(boolean isVariadic) {
        super(3, isVariadic);
    }

    @SuppressWarnings("unchecked")
    public Expression invoke(Environment env, Expression a) throws ExpressionException {
        // The cast is unchecked because T is erased, so a receiver of the wrong type is not caught
        // on this line.
        T thisObj = (T) env.getSymbolDefinition("this", false).getValue();
        return doMethod(env, thisObj, a.getArgument(0), 
                                      a.getArgument(1), 
                                      a.getArgument(2));
    }

    abstract protected Expression doMethod(Environment env, 
                                           T thisObj,
                                           Expression a, 
                                           Expression b, 
                                           Expression c) 
      throws ExpressionException;
}
