/*
 * Implements list.permute[] by returning a Permutations object built from the list with no
 * ordering argument; doMethod casts the receiver to BasicListExpression first.
 */
package calrira.expr;

import calrira.function.Permutations;
import calrira.function.UnaryMethod;

class PermuteMethod extends UnaryMethod {
    private final BasicListExpression.MethodTable table;

    PermuteMethod(BasicListExpression.MethodTable table, boolean optimized) {
        super(optimized);
        this.table = table;
    }

    protected Expression permute(Environment env,
                            BasicListExpression self)
                            throws ExpressionException {
        return new Permutations(self);
    }

    protected Expression doMethod(Environment env, Object self)
                                       throws ExpressionException {
        return permute(env, (BasicListExpression) self);
    }
}
