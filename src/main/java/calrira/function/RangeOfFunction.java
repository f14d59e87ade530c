/*
 * Finds the smallest and largest items of a list in one pass, comparing with the same
 * SortComparator that sorting uses, and returns them as a new two-item list.
 */
package calrira.function;

import calrira.expr.BasicListExpression;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

/**
 * rangeOf[list]: the smallest and the largest item of the list, as [min, max], in the order
 * sort[list] uses.
 */
class RangeOfFunction extends SingleArgListFunction {
    private final BuiltinFunctions builtinFunctions;

    RangeOfFunction(final BuiltinFunctions builtinFunctions, final boolean pure) {
        super(pure);
        this.builtinFunctions = builtinFunctions;
    }

    protected Expression convertElement(final Environment env, final Expression arg)
            throws ExpressionException {
        final BasicListExpression items = SortDefaultFunction.copyToList(arg, env);
        final int count = items.getArgumentCount();
        // An empty list has no min or max, so it is an error; a one-item list skips the loop and
        // returns that item twice.
        if (count == 0)
            throw new ConversionException("rangeOf[list]: the list is empty.", arg);
        Expression min = items.getArgument(0);
        Expression max = min;
        for (int i = 1; i < count; i++) {
            final Expression current = items.getArgument(i);
            // The comparisons are strict, so among equal items the earliest is kept: for [3, 1, 3]
            // the result is [1, 3] holding the first 3.
            if (SortComparator.INSTANCE.compare(current, min, env, null) < 0)
                min = current;
            if (SortComparator.INSTANCE.compare(current, max, env, null) > 0)
                max = current;
        }
        final BasicListExpression result = new BasicListExpression(2);
        result.addChild(min);
        result.addChild(max);
        return result;
    }
}
