package calrira.expr;

import calrira.function.UnaryMethod;

/**
 * A UnaryMethod that can be used as an array method to shuffle the elements
 * in the array randomly.  Returns void.
 */


class ShuffleMethod extends UnaryMethod {
    /**
     * Shuffles the list in place and returns void.
     */
    private final BasicListExpression.MethodTable table;

    ShuffleMethod(BasicListExpression.MethodTable table, boolean optimized) throws ReadOnlyException {
        super(optimized);
        this.table = table;
    }

    protected Expression shuffle(Environment env,
                           BasicListExpression array)
                           throws ExpressionException {
        // Receives env as well as the list.
        ArrayUtils.shuffle(array, env);
        return VoidExpression.INSTANCE;
    }

    protected Expression doMethod(Environment env,
                                  Object array)
                         throws ExpressionException
    {
        return shuffle(env, (BasicListExpression) array);
    }
}
