package calrira.function;

import calrira.expr.BasicListExpression;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

/**
 * sort[list, func]: a new list of the items ordered by func, which is called with two items and
 * returns a negative, zero or positive integer.
 */
class SortWithProcFunction extends BinaryFunction2 {
    /**
     * Held for the builtin registry and not read by this class.
     */
    private final BuiltinFunctions builtinFunctions;

    SortWithProcFunction(final BuiltinFunctions builtinFunctions, final boolean pure) {
        super(pure);
        this.builtinFunctions = builtinFunctions;
    }

    protected Expression evaluateBinary(final Environment env, final Expression list,
                                        final Expression func) throws ExpressionException {
        // func is checked before the list is copied, so a bad func fails without any copying.
        if (!(func instanceof FunctionDefinition))
            throw new ConversionException("Second argument to sort[list, func] must be a function.", func);
        final BasicListExpression result = SortDefaultFunction.copyToList(list, env);
        // null extra data, so func is called with only the two items.
        QuickSort.sort(result, new FunctionOrderer((FunctionDefinition) func), env, null);
        return result;
    }
}
