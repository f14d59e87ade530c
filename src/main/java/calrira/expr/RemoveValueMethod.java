package calrira.expr;

import calrira.function.InstanceFunction;

/**
 * An InstanceFunction that can be used as an object method to remove the first
 * occurrence of a given value from the array.  Returns a boolean indicating
 * whether it found an element to remove.
 */


class RemoveValueMethod extends InstanceFunction {
    private final BasicListExpression.MethodTable table;

    RemoveValueMethod(BasicListExpression.MethodTable table, boolean optimized) throws ExpressionException {

        super(optimized);
        this.table = table;
    }

    protected Expression removeValue(Environment env, BasicListExpression array,
                                          Expression removeit)
                         throws ExpressionException {
        for (int i = 0, max = array.getArgumentCount(); i < max; i++) {
            Expression curr = array.getArgument(i);
            // Matching uses the language's EQUAL comparison, not Java equals, so values such as
            // numbers compare by value.
            if (ComparisonExpression.compareValues(curr, removeit, ComparisonType.EQUAL, env)) {
                // Returning right away means only the first match is removed, and removing during
                // iteration is harmless.
                array.removeElement(i);
                return BooleanExpression.TRUE;
            }
        }

        return BooleanExpression.FALSE;
    }

    protected Expression doMethod(Environment env, Expression array,
                                  Expression removeit)
                         throws ExpressionException {
        return removeValue(env, (BasicListExpression) array, removeit);
    }
}
