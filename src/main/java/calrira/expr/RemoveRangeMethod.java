package calrira.expr;

import calrira.errors.InvalidNumberException;
import calrira.function.BuiltinFunctions;
import calrira.function.TwoArgMethod;

/**
 * A method that can be used as an array method to remove a range of
 * elements from the array starting at an index and ending before another index.
 * Thereby, if you remove a range starting at index 4 and ending before index 9, that range
 * will consist of 5 elements--4, 5, 6, 7, and 8, similar to a substring operation.
 * Here's how it works:
 * <pre>
 * a = [0,1,2,3,4,5,6,7,8,9]
 * a.remove[2,5]
 * 3
 * a
 * [0,1,5,6,7,8,9]
 * </pre>
 * The return value is the length that was removed.
 * @see RemoveAtMethod
 * @see RemoveLenMethod
 */


class RemoveRangeMethod extends TwoArgMethod {
    private final BasicListExpression.MethodTable table;

    RemoveRangeMethod(BasicListExpression.MethodTable table, boolean optimized) throws ReadOnlyException,
                                                    ArgumentIndexException,
                                                    ConversionException {

        super(optimized);
        this.table = table;
    }

    protected Expression removeRange(Environment env, BasicListExpression array,
                              Expression start, Expression end)
                         throws ExpressionException {

        int fromStartIndex;
        int toEndIndex;

        try {
            fromStartIndex  = BuiltinFunctions.toInt(start);
            toEndIndex = BuiltinFunctions.toInt(end);

        } catch (InvalidNumberException ine) {
            throw new ConversionException("Arguments to remove[start, end]" +
                    " must be integers.  Values were [" +
                    env.format(start) + ", " +
                    env.format(end) + "]",
                    this);
        }

        int arraysize = array.getArgumentCount();

        // Ends beyond the size are clamped, so [2, 100] on a list of 10 removes elements 2 to 9. A
        // negative start or a start past the end throws.
        if (fromStartIndex > arraysize)
            fromStartIndex = arraysize;
        if (toEndIndex > arraysize)
            toEndIndex = arraysize;

        if (fromStartIndex < 0 || fromStartIndex > toEndIndex) {
            throw new ConversionException("Arguments to array.remove[" +
                        fromStartIndex + ", " +
                        toEndIndex + "] are invalid.",
                        this);
        }


        // Shift the elements after the range down over it.
        int destIndex = fromStartIndex;
        // Elements from end onward move down to start, and then the tail is cut. For [0..9] with
        // remove[2,5], elements 5 to 9 move to slots 2 to 6 and the list is cut to 10-3=7.
        for (int i = toEndIndex; i < arraysize; i++) {
            array.setElement(destIndex, array.getArgument(i), env);
            destIndex++;
        }

        array.truncateChildren(arraysize-(toEndIndex - fromStartIndex));

        // Returns the count actually removed after clamping, which can be less than requested.
        return NumericValue.valueOf(toEndIndex - fromStartIndex);
    }

    protected Expression doMethod(Environment env, Expression array,
                                  Expression start, Expression end)
                         throws ExpressionException {
        return removeRange(env, (BasicListExpression) array, start, end);
    }
}
