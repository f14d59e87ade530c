/*
 * Implements the one-argument list.indexOf[item]. It is the same search as the two-argument form,
 * with the start index fixed at 0, and the resulting index is wrapped in a NumericValue.
 */
package calrira.expr;

import calrira.function.InstanceFunction;

class IndexOfMethod extends InstanceFunction {
    private final BasicListExpression.MethodTable table;

    IndexOfMethod(BasicListExpression.MethodTable table, boolean optimized) throws ExpressionException {
        super(optimized);
        this.table = table;
    }

    protected Expression indexOf(Environment env, BasicListExpression array,
                                          Expression element)
                         throws ExpressionException {

        // Starting at 0 searches the whole list from the front.
        return NumericValue.valueOf(ArrayUtils.indexOfFrom(array, element, 0, env));
    }

    protected Expression doMethod(Environment env, Expression array,
                        Expression element)
                        throws ExpressionException {
        return indexOf(env, (BasicListExpression) array, element);
    }
}
