package calrira.function;

import calrira.expr.BasicListExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

/**
 * lexicalSort[list]: a new list of the items in the dictionary order of the default locale.
 * Items that are not strings are ordered as sort[list] would order them.
 */
class SortArrayFunction extends SingleArgListFunction {
    /**
     * Held for the builtin registry and not read by this class.
     */
    private final BuiltinFunctions builtinFunctions;

    SortArrayFunction(final BuiltinFunctions builtinFunctions, final boolean pure) {
        super(pure);
        this.builtinFunctions = builtinFunctions;
    }

    protected Expression convertElement(final Environment env, final Expression arg)
            throws ExpressionException {
        // The sort works on a new list, so the argument keeps its original order.
        final BasicListExpression result = SortDefaultFunction.copyToList(arg, env);
        // null is passed where sort[list, func, data] passes its extra data.
        QuickSort.sort(result, CollatorOrderer.getDefault(), env, null);
        return result;
    }
}
