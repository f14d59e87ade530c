/*
 * Escapes a string with TextUtils.escape, per element through SingleArgListFunction, and returns a
 * string value. Non-string arguments raise a ConversionException.
 */
package calrira.function;

import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.StringExpression;
import calrira.expr.StringValue;
import calrira.text.TextUtils;

/**
 * toASCII[string]
 */
class ToAsciiFunction extends SingleArgListFunction {
    private final BuiltinFunctions builtinFunctions;

    ToAsciiFunction(final BuiltinFunctions builtinFunctions,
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
            final String escaped = TextUtils.escape(str);
            // This is a reference comparison, not equals. When escape returns the very same String
            // object, the original arg is returned and no new StringExpression is made; an equal
            // but distinct string still gets wrapped.
            if (str == escaped)
                return arg;
            else
                return new StringExpression(escaped);
        } else {
            throw new ConversionException("Argument to toASCII should be a" +
                    " string.", arg);
        }
    }
}
