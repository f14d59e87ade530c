/*
 * Implements normalizeUnicode as a two-argument function. Both arguments are checked to be strings
 * and handed to UnicodeNormalizer.normalize, and the result is wrapped as a new string expression.
 */
package calrira.function;

import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.StringExpression;
import calrira.expr.StringValue;
import calrira.text.UnicodeNormalizer;

/**
 * normalizeUnicode[str, form]: the string in the named Unicode normalization form ("NFC", "NFD",
 * "NFKC" or "NFKD"). Without the second argument the form is NFC.
 */
class NormalizeUnicodeFunction extends BinaryFunction2 {
    private final BuiltinFunctions builtinFunctions;

    NormalizeUnicodeFunction(final BuiltinFunctions builtinFunctions, final boolean pure) {
        super(pure);
        this.builtinFunctions = builtinFunctions;
    }

    protected Expression evaluateBinary(final Environment env, final Expression strEx,
                                        final Expression formEx) throws ExpressionException {
        // Each argument is checked on its own so the error names the one that was wrong. No
        // conversion from numbers or other values is tried.
        if (!(strEx instanceof StringValue))
            throw new ConversionException("First argument to normalizeUnicode[str, form] must be a string.", strEx);
        if (!(formEx instanceof StringValue))
            throw new ConversionException("Second argument to normalizeUnicode[str, form] must be a string.", formEx);
        // UnicodeNormalizer, not this method, decides which form names are accepted.
        return new StringExpression(UnicodeNormalizer.normalize(((StringValue) strEx).getString(),
                ((StringValue) formEx).getString()));
    }
}
