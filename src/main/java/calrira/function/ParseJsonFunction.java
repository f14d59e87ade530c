/*
 * Parses a string argument as JSON with JsonParser.parse, using the environment, element by
 * element through SingleArgListFunction. The parsed expression is returned as it is, and a
 * non-string argument raises a ConversionException.
 */
package calrira.function;

import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.StringValue;
import calrira.parser.JsonParser;

/**
 * parseJSON[string]
 */
class ParseJsonFunction extends SingleArgListFunction {
    private final BuiltinFunctions builtinFunctions;

    ParseJsonFunction(final BuiltinFunctions builtinFunctions,
                      final boolean pure)
            throws ConversionException {
        super(pure);
        this.builtinFunctions = builtinFunctions;
    }

    protected Expression convertElement(final Environment env,
                                        final Expression arg)
            throws ConversionException {
        if (arg instanceof StringValue) {
            final String str = ((StringValue) arg).getString();
            // Nothing here catches exceptions from JsonParser.parse; they propagate to the caller.
            return JsonParser.parse(str, env);
        } else {
            throw new ConversionException("Argument to parseJSON should be a" +
                    " string.", arg);
        }
    }
}
