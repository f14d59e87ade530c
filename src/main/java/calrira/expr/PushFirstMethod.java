package calrira.expr;

import calrira.function.InstanceFunction;

/**
 * An InstanceFunction that can be used as an array method to push an element onto the start of the
 * array, pushing everything back and incrementing the array length.
 * Conceptually, this is a synonym for insert(0, value)
 * Here's how it works:
 * <pre>
 * a = [15,29,32]
 * a.pushFirst[13]
 * a
 * [13,15,29,32]
 * </pre>
 */


class PushFirstMethod extends InstanceFunction {
    /**
     * Inserting at index 0 is always within range, even for an empty list.
     */
    private final BasicListExpression.MethodTable table;

    PushFirstMethod(BasicListExpression.MethodTable table, boolean optimized) throws ReadOnlyException {
        super(optimized);
        this.table = table;
    }

    protected Expression pushFirst(Environment env, BasicListExpression array,
                              Expression argument)
                         throws ExpressionException {
        // This works on a list with no children yet, since insertElement creates the storage
        // first.
        array.insertElement(0, argument);


        return VoidExpression.INSTANCE;
    }

    protected Expression doMethod(Environment env, Expression array,
                                  Expression argument)
                         throws ExpressionException {
        return pushFirst(env, (BasicListExpression) array, argument);
    }
}
