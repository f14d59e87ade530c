/*
 * Returns the line-break segments of a string from TextSegmentation.lineBreakList, one string
 * argument at a time through SingleArgListFunction. A non-string argument raises a
 * ConversionException that quotes the formatted value.
 */
package calrira.function;

import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.StringValue;
import calrira.text.TextSegmentation;

/**
 * lineBreakList[str]
 */
/* package */ class LineBreakListFunction extends SingleArgListFunction {
    private final BuiltinFunctions builtinFunctions;

    LineBreakListFunction(final BuiltinFunctions builtinFunctions,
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

            // Only the raw string is passed on; the environment is used only to format a rejected
            // value in the error message.
            return TextSegmentation.lineBreakList(input);
        } else
            throw new ConversionException("Arguments to lineBreakList[str]" +
                    " must be a string.  Argument was: " + env.format(arg),
                    this);
    }
}
