package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.rewrite.ListUtils;

/**
 * getSymbols[expr]: the set of the names of the symbols that occur in the expression.
 */
class ListFunction extends SingleArgListFunction {
    /**
     * Held for the builtin registry and not read by this class.
     */
    private final BuiltinFunctions builtinFunctions;

    ListFunction(final BuiltinFunctions builtinFunctions, final boolean pure) {
        super(pure);
        this.builtinFunctions = builtinFunctions;
    }

    protected Expression convertElement(final Environment env, final Expression arg)
            throws ExpressionException {
        // Only arg is walked. env is not consulted, so the symbols found do not depend on what is
        // currently defined.
        return ListUtils.getSymbols(arg);
    }
}
