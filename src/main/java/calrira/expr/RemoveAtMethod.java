package calrira.expr;

import calrira.errors.InvalidNumberException;
import calrira.function.BuiltinFunctions;
import calrira.function.InstanceFunction;

/**
 * An InstanceFunction that can be used as an object method to remove an element
 * at a specific zero-based position from the array.  This returns the value that was in the array.
 * Here's how it works:
 * <pre>
 * a = [13,15,29,32]
 * a.remove[2]
 * 29
 * a
 * [13,15,32]
 * </pre>
 * @see RemoveRangeMethod
 * @see RemoveLenMethod
 */


class RemoveAtMethod extends InstanceFunction {
    private final BasicListExpression.MethodTable table;

    RemoveAtMethod(BasicListExpression.MethodTable table, boolean optimized) throws ArgumentIndexException,
                                                    ConversionException {
        super(optimized);
        this.table = table;
    }

    protected Expression remove(Environment env, BasicListExpression array,
                              Expression argument) throws ExpressionException {
        int removepos;

        try {
            removepos = BuiltinFunctions.toInt(argument);
        } catch (InvalidNumberException ine) {
            throw new ConversionException("Argument to remove[pos] must" +
                    " be an integer, value was " + env.format(argument), argument);
        }

        // Unlike removeElement, this rejects any out-of-range index instead of ignoring it.
        if (removepos < 0 || removepos >= array.getArgumentCount()) {
            throw new ConversionException("Argument to array.remove[pos] " +
                    "was out of range. Value was " + env.format(argument) +
                    ", size is " + array.getArgumentCount() + ".", argument);
        }

        Expression result = array.getArgument(removepos);
        array.removeElement(removepos);
        return result;
    }

    protected Expression doMethod(Environment env, Expression array,
                                  Expression argument)
                         throws ExpressionException {
        return remove(env, (BasicListExpression) array, argument);
    }
}
