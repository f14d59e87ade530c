package calrira.expr;

import calrira.function.InstanceFunction;

/**
 * An InstanceFunction that can be used as an object method to remove all values
 * equal to the given value from the array.  Returns the array.
 * Here's how it works:
 * <pre>
 * a = [13,15,29,32,13,14]
 * a.removeAll[13]
 * [15,29,32,14]
 * </pre>

 */


class RemoveAllMethod extends InstanceFunction {
    private final BasicListExpression.MethodTable table;

    RemoveAllMethod(BasicListExpression.MethodTable table, boolean optimized) throws ExpressionException {

        super(optimized);
        this.table = table;
    }

    protected Expression removeAll(Environment env, BasicListExpression array,
                                          Expression removeit)
                         throws ExpressionException {
        for (int i = 0, max = array.getArgumentCount(); i < max; i++) {
            Expression curr = array.getArgument(i);
            if (ComparisonExpression.compareValues(curr, removeit, ComparisonType.EQUAL, env)) {
                // After a removal the next element slides into index i, so i is stepped back to
                // examine it again and max shrinks to the new size.
                array.removeElement(i);
                i--;
                max--;
            }
        }

        return array;
    }

    protected Expression doMethod(Environment env, Expression array,
                                  Expression removeit)
                         throws ExpressionException {
        return removeAll(env, (BasicListExpression) array, removeit);
    }
}
