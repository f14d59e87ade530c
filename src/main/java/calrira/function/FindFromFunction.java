package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

/**
 * select[list, test, data]: as select[list, test], with data passed to the test as well.
 */
/* package */ class FindFromFunction extends TernaryFunction {
    /**
     * Held for the builtin registry and not read by this class.
     */
    private final BuiltinFunctions builtinFunctions;

    /**
     * builtinFunctions is only stored; pure goes unchanged to the TernaryFunction constructor.
     */
    FindFromFunction(final BuiltinFunctions builtinFunctions, final boolean pure) {
        super(pure);
        this.builtinFunctions = builtinFunctions;
    }

    protected Expression evaluateTernary(final Environment env, final Expression list,
                                         final Expression test, final Expression data)
            throws ExpressionException {
        // The data argument is handed on beside list and test, so the test receives it as well;
        // the trailing true matches the two-argument form exactly.
        return SelectFactory.createSelect(list, test, data, env, true);
    }
}
