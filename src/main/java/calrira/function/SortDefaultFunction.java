package calrira.function;

import calrira.expr.ArgumentIndexException;
import calrira.expr.ArrayExpression;
import calrira.expr.ArrayUtils;
import calrira.expr.BasicListExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

/**
 * sort[list]: a new list holding the items in ascending order. The list passed in is not changed.
 */
class SortDefaultFunction extends SingleArgListFunction {
    /**
     * Held for the builtin registry and not read by this class.
     */
    private final BuiltinFunctions builtinFunctions;

    SortDefaultFunction(final BuiltinFunctions builtinFunctions, final boolean pure) {
        super(pure);
        this.builtinFunctions = builtinFunctions;
    }

    protected Expression convertElement(final Environment env, final Expression arg)
            throws ExpressionException {
        // The sort runs in place on this new list, not on arg.
        final BasicListExpression result = copyToList(arg, env);
        // null is the extra data, because this comparator takes no third argument.
        QuickSort.sort(result, SortComparator.INSTANCE, env, null);
        return result;
    }

    /**
     * Copies the items of a list, or of anything ArrayUtils can turn into a list, into a new
     * list that can be sorted in place.
     */
    static BasicListExpression copyToList(final Expression arg, final Environment env)
            throws ExpressionException {
        // Anything ArrayUtils.toListExpression accepts, not only lists, can be sorted.
        final ArrayExpression items = ArrayUtils.toListExpression(arg, env);
        final int count = items.getArgumentCount();
        // Sized up front to the item count.
        final BasicListExpression result = new BasicListExpression(count);
        // The index stays below getArgumentCount, so this exception is not expected. If it
        // happens, it becomes a ConversionException.
        try {
            for (int i = 0; i < count; i++)
                result.addChild(items.getArgument(i));
        } catch (final ArgumentIndexException e) {
            throw new calrira.expr.ConversionException("sort: Unexpected InvalidChildException:\n  " + e, arg);
        }
        return result;
    }
}
