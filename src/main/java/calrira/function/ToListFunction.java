package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.rewrite.ListUtils;

/**
 * getSymbolsByComplexity[expr]: the symbols that occur in the expression as [name, complexity]
 * pairs, sorted by complexity and then by name.
 */
class ToListFunction extends SingleArgListFunction {
    /**
     * Held for the builtin registry and not read by this class.
     */
    private final BuiltinFunctions builtinFunctions;

    /**
     * pure only goes to the superclass.
     */
    ToListFunction(final BuiltinFunctions builtinFunctions, final boolean pure) {
        super(pure);
        this.builtinFunctions = builtinFunctions;
    }

    protected Expression convertElement(final Environment env, final Expression arg)
            throws ExpressionException {
        // The sorting by complexity and then by name is done in ListUtils, and its errors are
        // passed on.
        return ListUtils.getSymbolsByComplexity(arg, env);
    }
}
