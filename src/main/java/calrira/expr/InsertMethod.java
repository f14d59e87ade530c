package calrira.expr;

import calrira.errors.InvalidNumberException;
import calrira.function.BuiltinFunctions;
import calrira.function.TwoArgMethod;

/** A method that can be used as an array method to insert an element into a list
 * at a point, pushing everything after that over and incrementing the array
 * length.
 */
class InsertMethod extends TwoArgMethod {
    private final BasicListExpression.MethodTable table;

    InsertMethod(BasicListExpression.MethodTable table, boolean optimized) throws ReadOnlyException, ConversionException {
        super(optimized);
        this.table = table;
    }

    /**
     * Inserts an expression into an array
     * @param position the index to insert the value - if longer than the list,
     * then this function may insert null values before the insertion point.
     * @param value the value to insert.
     */
    protected Expression insert(Environment env, BasicListExpression array,
                             Expression position, Expression value)
                         throws ExpressionException {

        int pos;
        try {
            pos = BuiltinFunctions.toInt(position);
        } catch (InvalidNumberException ine) {
            throw new ConversionException("First argument to insert[pos, value] must " +
                    "be an integer, value was " + env.format(position), position);
        }
        // A position past the end goes through setElement, which pads the gap with NullValue. For
        // example, insert[5, x] on a list of 2 gives [a, b, null, null, null, x].
        if (pos >= 0) {
            if (pos >= array.getArgumentCount()) {
                array.setElement(pos, value, env);
            } else {
                // Positions inside the list shift the later elements up by one.
                array.insertElement(pos, value);
            }
        } else {
            throw new ConversionException("BasicListExpression.insert" +
                                          " passed negative index: " + pos, array);
        }

        return VoidExpression.INSTANCE;
    }

    protected Expression doMethod(Environment env, Expression array,
                               Expression position, Expression value)
                         throws ExpressionException {
        return insert(env, (BasicListExpression) array, position, value);
    }
}
