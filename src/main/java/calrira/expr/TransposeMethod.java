/*
 * Implements list.transpose[] by casting the receiver to BasicListExpression and returning
 * whatever ArrayUtils.transpose produces for it with the environment.
 */
package calrira.expr;

import calrira.function.UnaryMethod;

class TransposeMethod extends UnaryMethod {
    private final BasicListExpression.MethodTable table;

    TransposeMethod(BasicListExpression.MethodTable table, boolean optimized) throws ConversionException {
        super(optimized);
        this.table = table;
    }

    protected Expression transpose(Environment env, BasicListExpression array)
                              throws ExpressionException {
        return ArrayUtils.transpose(array, env);
    }


    protected Expression doMethod(Environment env, Object array)
                       throws ExpressionException {

        return transpose(env, (BasicListExpression) array);
    }
}
