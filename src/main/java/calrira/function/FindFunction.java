package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

/**
 * select[list, test]: the items of the list that pass the test, which may be a function, a
 * string or a regular expression.
 */
/* package */ class FindFunction extends BinaryFunction2 {
    /**
     * Held for the builtin registry and not read by this class.
     */
    private final BuiltinFunctions builtinFunctions;

    /**
     * builtinFunctions is only stored; pure goes unchanged to the superclass constructor.
     */
    FindFunction(final BuiltinFunctions builtinFunctions, final boolean pure) {
        super(pure);
        this.builtinFunctions = builtinFunctions;
    }

    /**
     * This is the two-argument form. It passes null in place of the extra data argument.
     */
    protected Expression evaluateBinary(final Environment env, final Expression list,
                                        final Expression test) throws ExpressionException {
        // The only difference from the three-argument form is the null data, so both forms select
        // items in the same way.
        return SelectFactory.createSelect(list, test, null, env, true);
    }
}
