/*
 * Implements list.contains[x]: it casts the receiver to BasicListExpression and wraps the result
 * of ArrayUtils.contains, which is given the environment, in a BooleanExpression.
 */
package calrira.expr;

import calrira.function.InstanceFunction;

class ContainsMethod extends InstanceFunction {
    private final BasicListExpression.MethodTable table;

    ContainsMethod(BasicListExpression.MethodTable table, boolean optimized) throws ExpressionException {
        super(optimized);
        this.table = table;
    }

    protected Expression contains(Environment env, BasicListExpression array,
                                          Expression element)
                         throws ExpressionException {

        return BooleanExpression.valueOf(ArrayUtils.contains(array, element, env));
    }

    protected Expression doMethod(Environment env, Expression array,
                        Expression element)
                        throws ExpressionException {
        return contains(env, (BasicListExpression) array, element);
    }
}
