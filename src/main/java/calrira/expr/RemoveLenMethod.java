package calrira.expr;

import calrira.errors.InvalidNumberException;
import calrira.function.BuiltinFunctions;
import calrira.function.TwoArgMethod;

/**
 * A method that can be used as an array method to remove a length of
 * elements from the array starting at an index.
 * Thereby, if you remove 3 elements starting at index 4, those elements will be
 * 4, 5, and 6, similar to a substring operation.
 * Here's how it works:
 * <pre>
 * a = [0,1,2,3,4,5,6,7,8,9]
 * a.removeLen[2,3]
 * 3
 * a
 * [0,1,5,6,7,8,9]
 * </pre>
 * The return value is the number of elements removed.
 * @see RemoveAtMethod
 * @see RemoveRangeMethod
 */


class RemoveLenMethod extends TwoArgMethod {
    private final BasicListExpression.MethodTable table;

    RemoveLenMethod(BasicListExpression.MethodTable table, boolean optimized) throws ReadOnlyException,
                                                    ArgumentIndexException,
                                                    ConversionException {

        super(optimized);
        this.table = table;
    }

    protected Expression removeLen(Environment env, BasicListExpression array,
                              Expression start, Expression length)
                         throws ExpressionException {

        int fromStartIndex;
        int removeLength;
        int toEndIndex;

        try {
            fromStartIndex  = BuiltinFunctions.toInt(start);
            removeLength = BuiltinFunctions.toInt(length);

        } catch (InvalidNumberException ine) {
            throw new ConversionException("Arguments to removeLen[start, end]" +
                    " must be integers.  Values were [" +
                    env.format(start) + ", " +
                    env.format(length) + "]",
                    this);
        }

        int arraysize = array.getArgumentCount();

        // The start is clamped first so that start + length is computed from the clamped value.
        if (fromStartIndex > arraysize)
            fromStartIndex = arraysize;
        // A very large length can overflow to a negative sum; the end then falls below the start
        // and the call is rejected by the check below.
        toEndIndex = fromStartIndex + removeLength;

        if (toEndIndex > arraysize)
            toEndIndex = arraysize;

        // A negative length makes the end fall before the start and is rejected here.
        if (fromStartIndex < 0 || toEndIndex < fromStartIndex) {
            throw new ConversionException("Argument to array.removeLen[" +
                        fromStartIndex + ", " +
                        removeLength + "] was out of range." +
                        " Highest allowed index is " + arraysize, this);
        }


        // Shift the elements after the range down over it.
        int destIndex = fromStartIndex;
        // For [0..9] with removeLen[2,3], the end is 5, elements 5 to 9 move to slots 2 to 6, and
        // the list is cut to 7.
        for (int i = toEndIndex; i < arraysize; i++) {
            array.setElement(destIndex, array.getArgument(i), env);
            destIndex++;
        }

        array.truncateChildren(arraysize-(toEndIndex - fromStartIndex));

        return NumericValue.valueOf(toEndIndex - fromStartIndex);
    }

    protected Expression doMethod(Environment env, Expression array,
                                  Expression start, Expression length)
                         throws ExpressionException {

        return removeLen(env, (BasicListExpression) array, start, length);
    }
}
