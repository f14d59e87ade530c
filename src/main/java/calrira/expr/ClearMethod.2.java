package calrira.expr;

import calrira.function.UnaryMethod;

class ClearMethod extends UnaryMethod {
    private final BasicListExpression.MethodTable table;

    ClearMethod(BasicListExpression.MethodTable table, boolean optimized) {
        super(optimized);
        this.table = table;
    }

    protected Expression clear(Environment env,
                            BasicListExpression self)
                            throws ExpressionException {
        // children may be null when nothing was ever added.
        if (self.children != null) {
            self.children.removeAllElements();
        }
        // An empty list counts as constant, so the next evaluate returns it directly.
        self.constant = true;

        return VoidExpression.INSTANCE;
    }

    protected Expression doMethod(Environment env, Object self)
                                       throws ExpressionException {
        return clear(env, (BasicListExpression) self);
    }
}
