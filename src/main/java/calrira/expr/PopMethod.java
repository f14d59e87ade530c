/*
 * Implements list.pop[], which removes the last element and returns it. On an empty list it throws
 * ConversionException instead.
 */
package calrira.expr;

import calrira.function.UnaryMethod;

/**
 * A UnaryMethod that can be used as an array method to pop an element from the
 * end of the array.
 */


class PopMethod extends UnaryMethod {
    private final BasicListExpression.MethodTable table;

    PopMethod(BasicListExpression.MethodTable table, boolean optimized) throws ConversionException,
                                                ArgumentIndexException {

        super(optimized);
        this.table = table;
    }

    protected Expression pop(Environment env, BasicListExpression array) throws ExpressionException {
        // Example: for [13,15,29], lastIndex is 2, so 29 is returned and the list becomes [13,15].
        // An empty list gives -1, which takes the error branch.
        int lastIndex = array.getArgumentCount() - 1;
        if (lastIndex >= 0) {
            // The element is read before removeElement runs, because afterwards that slot no
            // longer exists.
            Expression result = array.getArgument(lastIndex);
            array.removeElement(lastIndex);
            return result;
        } else {
            throw new ConversionException("Attempted to pop from an empty list.", array);
        }
    }

    protected Expression doMethod(Environment env, Object array)
                         throws ExpressionException {
        return pop(env, (BasicListExpression) array);
    }
}
