package calrira.function;

import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.NumericValue;
import calrira.expr.StringValue;

/**
 * lexicalCompare[a, b, lang]: -1, 0 or 1 as a comes before, together with or after b in the
 * dictionary order of the named locale.
 */
/* package */ class LexicalCompareFunction extends TernaryFunction {
    /**
     * Held for the builtin registry and not read by this class.
     */
    private final BuiltinFunctions builtinFunctions;

    LexicalCompareFunction(final BuiltinFunctions builtinFunctions, final boolean pure) {
        super(pure);
        this.builtinFunctions = builtinFunctions;
    }

    protected Expression evaluateTernary(final Environment env, final Expression a,
                                         final Expression b, final Expression lang)
            throws ExpressionException {
        // Only the locale name is type-checked. a and b go to the collator orderer as they are.
        if (!(lang instanceof StringValue))
            throw new ConversionException("Third argument to lexicalCompare[a, b, lang] must be a string.", lang);
        // The locale name is resolved through CollatorOrderer.forName on every call.
        return NumericValue.valueOf(
                CollatorOrderer.forName(((StringValue) lang).getString()).compare(a, b, env, null));
    }
}
