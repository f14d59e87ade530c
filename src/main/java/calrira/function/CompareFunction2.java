package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.NumericValue;

/**
 * lexicalCompare[a, b]: -1, 0 or 1 as a comes before, together with or after b in the dictionary
 * order of the default locale.
 */
/* package */ class CompareFunction2 extends BinaryFunction2 {
    /**
     * Held for the builtin registry and not read by this class.
     */
    private final BuiltinFunctions builtinFunctions;

    CompareFunction2(final BuiltinFunctions builtinFunctions, final boolean pure) {
        super(pure);
        this.builtinFunctions = builtinFunctions;
    }

    protected Expression evaluateBinary(final Environment env, final Expression a,
                                        final Expression b) throws ExpressionException {
        // The orderer's result is returned as is, with no clamping to -1, 0 or 1.
        return NumericValue.valueOf(CollatorOrderer.getDefault().compare(a, b, env, null));
    }
}
