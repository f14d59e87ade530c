/*
 * Implements list.shallowCopy[] by building a new BasicListExpression with the copy constructor.
 * The copy carries over the constant flag and starts with its own empty wrapper cache.
 */
package calrira.expr;

import calrira.function.UnaryMethod;

class ShallowCopyMethod extends UnaryMethod {
    private final BasicListExpression.MethodTable table;

    ShallowCopyMethod(BasicListExpression.MethodTable table, boolean optimized) {
        super(optimized);
        this.table = table;
    }

    protected Expression shallowCopy(Environment env,
                            BasicListExpression self)
                            throws ExpressionException {
        // Because a new list is returned, later push or remove calls on the copy change the copy's
        // own child list, not the receiver's.
        return new BasicListExpression(self);
    }

    protected Expression doMethod(Environment env, Object self)
                                       throws ExpressionException {
        return shallowCopy(env, (BasicListExpression) self);
    }
}
