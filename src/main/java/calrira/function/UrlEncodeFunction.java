/*
 * URLEncode[str] form-encodes a string value with URLEncoder using UTF-8. Any other argument is
 * rejected with a ConversionException.
 */
package calrira.function;

import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.StringExpression;
import calrira.expr.StringValue;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URLEncode[str]: the string encoded for use in a URL query (application/x-www-form-urlencoded),
 * taking its characters as UTF-8.
 */
class UrlEncodeFunction extends SingleArgListFunction {
    private final BuiltinFunctions builtinFunctions;

    UrlEncodeFunction(final BuiltinFunctions builtinFunctions, final boolean pure) {
        super(pure);
        this.builtinFunctions = builtinFunctions;
    }

    protected Expression convertElement(final Environment env, final Expression arg)
            throws ConversionException {
        if (!(arg instanceof StringValue))
            throw new ConversionException("Argument to URLEncode[str] must be a string.", arg);
        try {
            // Form encoding turns spaces into + and other reserved or non-ASCII bytes into %XX, so
            // "a b&é" becomes "a+b%26%C3%A9".
            return new StringExpression(URLEncoder.encode(((StringValue) arg).getString(), "UTF-8"));
        } catch (final UnsupportedEncodingException e) {
            throw new ConversionException("URLEncode: no UTF-8 encoding detected?", this);
        }
    }
}
