package calrira.function;

import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.StringValue;

/**
 * split[separator, str]: the pieces of str between the occurrences of the separator string.
 */
class SplitStringFunction extends BinaryFunction2 {
    /**
     * Held for the builtin registry and not read by this class.
     */
    private final BuiltinFunctions builtinFunctions;

    SplitStringFunction(final BuiltinFunctions builtinFunctions, final boolean pure) {
        super(pure);
        this.builtinFunctions = builtinFunctions;
    }

    /**
     * The splitting itself, including empty pieces at either end, is done by StringSplitter.
     */
    protected Expression evaluateBinary(final Environment env, final Expression separator,
                                        final Expression str) throws ExpressionException {
        // str is checked before the separator, so when both are wrong the error names str.
        if (!(str instanceof StringValue))
            throw new ConversionException("Second argument to split[separator, str] must be a string.", str);
        if (!(separator instanceof StringValue))
            throw new ConversionException("First argument to split[separator, str] must be a string.", separator);
        // The argument order is reversed here: StringSplitter takes the string first and the
        // separator text second.
        return StringSplitter.split((StringValue) str, ((StringValue) separator).getString());
    }
}
