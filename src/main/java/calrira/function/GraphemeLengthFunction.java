/*
 * Counts the grapheme clusters of a string with TextSegmentation.graphemeLength and returns the
 * count as a numeric value. It works per element through SingleArgListFunction and refuses
 * non-string input.
 */
package calrira.function;

import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.NumericValue;
import calrira.expr.StringValue;
import calrira.text.TextSegmentation;

/**
 * graphemeLength[str]
 */
/* package */ class GraphemeLengthFunction extends SingleArgListFunction {
    private final BuiltinFunctions builtinFunctions;

    GraphemeLengthFunction(final BuiltinFunctions builtinFunctions,
                           final boolean pure)
            throws ConversionException {
        super(pure);
        this.builtinFunctions = builtinFunctions;
    }

    protected Expression convertElement(final Environment env,
                                        final Expression arg)
            throws ExpressionException {
        if (arg instanceof StringValue) {
            final StringValue strVal = (StringValue) arg;
            final String input = strVal.getString();

            // The count is a long; it is boxed with Long.valueOf before NumericValue.of, and the
            // environment is passed through to the segmentation call.
            final long length = TextSegmentation.graphemeLength(input, env);

            return NumericValue.of(Long.valueOf(length));
        } else
            throw new ConversionException("Arguments to graphemeLength[str]" +
                    " must be a string.  Argument was: " + env.format(arg),
                    this);
    }
}
