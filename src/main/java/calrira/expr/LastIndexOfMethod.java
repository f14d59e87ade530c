/*
 * Implements the one-argument list.lastIndexOf[item]. It uses the same search as the two-argument
 * form, starting from the last index, and wraps the result in a NumericValue.
 */
package calrira.expr;

import calrira.function.InstanceFunction;

class LastIndexOfMethod extends InstanceFunction {
    private final BasicListExpression.MethodTable table;

    LastIndexOfMethod(BasicListExpression.MethodTable table, boolean optimized) throws ExpressionException {
        super(optimized);
        this.table = table;
    }

    protected Expression lastIndexOf(Environment env, BasicListExpression array,
                                          Expression element)
                         throws ExpressionException {

        // Starts from count-1, the last slot. For [a,b,c] the search starts at 2, and for an empty
        // list the start is -1.
        return NumericValue.valueOf(ArrayUtils.lastIndexOfFrom(array, element,
                                            array.getArgumentCount()-1, env));
    }

    protected Expression doMethod(Environment env, Expression array,
                        Expression element)
                        throws ExpressionException {
        return lastIndexOf(env, (BasicListExpression) array, element);
    }
}
