/*
 * Returns the sentence segments of a string from TextSegmentation.sentenceList, element by element
 * through SingleArgListFunction. A non-string argument raises a ConversionException that quotes
 * the formatted argument.
 */
package calrira.function;

import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.StringValue;
import calrira.text.TextSegmentation;

/**
 * sentenceList[str]
 */
/* package */ class SentenceListFunction extends SingleArgListFunction {
    private final BuiltinFunctions builtinFunctions;

    SentenceListFunction(final BuiltinFunctions builtinFunctions,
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

            // The segmentation call receives only the string; env is used here just to format a
            // rejected value for the error message.
            return TextSegmentation.sentenceList(input);
        } else
            throw new ConversionException("Arguments to sentenceList[str] must" +
                    " be a string.  Argument was: " + env.format(arg),
                    this);
    }
}
