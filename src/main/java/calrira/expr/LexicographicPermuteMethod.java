/*
 * Implements list.lexicographicPermute[] with no arguments by returning a Permutations object over
 * the list, ordered by the shared SortComparator.INSTANCE.
 */
package calrira.expr;

import calrira.function.Permutations;
import calrira.function.SortComparator;
import calrira.function.UnaryMethod;

class LexicographicPermuteMethod extends UnaryMethod {
    private final BasicListExpression.MethodTable table;

    LexicographicPermuteMethod(BasicListExpression.MethodTable table, boolean optimized) {
        super(optimized);
        this.table = table;
    }

    protected Expression lexicographicPermute(Environment env,
                            BasicListExpression self)
                            throws ExpressionException {
        // The list itself is passed to Permutations, not a copy made here.
        return new Permutations(self, SortComparator.INSTANCE);
    }

    protected Expression doMethod(Environment env, Object self)
                                       throws ExpressionException {
        return lexicographicPermute(env, (BasicListExpression) self);
    }
}
