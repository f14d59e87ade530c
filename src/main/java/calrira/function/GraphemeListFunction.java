/*
 * Splits a string into grapheme clusters with TextSegmentation.graphemeList, per element through
 * SingleArgListFunction. It returns whatever expression that call builds, and any non-string
 * argument raises a ConversionException.
 */
package calrira.function;

import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.StringValue;
import calrira.text.TextSegmentation;

/**
 * graphemeList[str]
 */
/* package */ class GraphemeListFunction extends SingleArgListFunction {
    private final BuiltinFunctions builtinFunctions;

    GraphemeListFunction(final BuiltinFunctions builtinFunctions,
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

            // Unlike graphemeLength, this segmentation call receives only the string and not the
            // environment.
            return TextSegmentation.graphemeList(input);
        } else
            throw new ConversionException("Arguments to graphemeList[str] must" +
                    " be a string.  Argument was: " + env.format(arg),
                    this);
    }
}
