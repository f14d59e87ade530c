/*
 * Implements list.subsets[] with no arguments by returning a Subsets object for the list, with
 * both boolean flags set to true and the environment passed along.
 */
package calrira.expr;

import calrira.function.UnaryMethod;

class SubsetsMethod extends UnaryMethod {
    private final BasicListExpression.MethodTable table;

    SubsetsMethod(BasicListExpression.MethodTable table, boolean optimized) {
        super(optimized);
        this.table = table;
    }

    protected Expression subsets(Environment env,
                            BasicListExpression self)
                            throws ExpressionException {
        // Both flags are true here; the two-argument subsets form lets the caller choose them.
        return new Subsets(self, true, true, env);
    }

    protected Expression doMethod(Environment env, Object self)
                                    throws ExpressionException {
        return subsets(env, (BasicListExpression) self);
    }
}
