/*
 * Implements sort[list, func, data]. The items are copied into a new list, which QuickSort orders
 * with a FunctionOrderer built around func. data is handed to QuickSort, which passes it through
 * to the ordering, and the sorted copy is returned.
 */
package calrira.function;

import calrira.expr.BasicListExpression;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

/**
 * sort[list, func, data]: as sort[list, func], with data passed to func as a third argument on
 * every call.
 */
class SortWithProcAndKeyFunction extends TernaryFunction {
    private final BuiltinFunctions builtinFunctions;

    SortWithProcAndKeyFunction(final BuiltinFunctions builtinFunctions, final boolean pure) {
        super(pure);
        this.builtinFunctions = builtinFunctions;
    }

    protected Expression evaluateTernary(final Environment env, final Expression list,
                                         final Expression func, final Expression data)
            throws ExpressionException {
        // func is checked before the list is copied, so a bad second argument fails without any
        // copying.
        if (!(func instanceof FunctionDefinition))
            throw new ConversionException("Second argument to sort[list, func, data] must be a function.", func);
        // copyToList makes a fresh list, so sorting in place never reorders the caller's list.
        final BasicListExpression result = SortDefaultFunction.copyToList(list, env);
        // Compared with sort[list, func], the only difference is that data is passed here instead
        // of null.
        QuickSort.sort(result, new FunctionOrderer((FunctionDefinition) func), env, data);
        return result;
    }
}
