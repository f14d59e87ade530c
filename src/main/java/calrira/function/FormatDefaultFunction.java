/*
 * Formats each value into a string through SingleArgListFunction's per-element hook. It always
 * uses the formatter named by OutputFormatterInfos.INPUT_EXPRESSION.
 */
package calrira.function;

import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.StringExpression;
import calrira.format.OutputFormatterInfos;

/* package */ class FormatDefaultFunction extends SingleArgListFunction {
    private final BuiltinFunctions builtinFunctions;

    FormatDefaultFunction(final BuiltinFunctions builtinFunctions,
                          final boolean pure) {
        super(pure);
        this.builtinFunctions = builtinFunctions;
    }

    protected Expression convertElement(final Environment env,
                                        final Expression value)
            throws ConversionException {
        // FormatWithNewFunction is identical except that it picks OUTPUT_EXPRESSION at this point.
        final String form = OutputFormatterInfos.INPUT_EXPRESSION.getName();
        return new StringExpression(env.format(value, form));
    }
}
