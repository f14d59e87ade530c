package calrira.function;

import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.StringExpression;
import calrira.expr.StringValue;

import java.io.UnsupportedEncodingException;

/**
 * bytesToString[bytes, encoding]: the string that a Java byte array encodes in the named
 * character encoding. Without the second argument the encoding is UTF-8.
 */
class BytesToStringFunction extends BinaryFunction2 {
    /**
     * Held for the builtin registry and not read by this class.
     */
    private final BuiltinFunctions builtinFunctions;

    BytesToStringFunction(final BuiltinFunctions builtinFunctions, final boolean pure) {
        super(pure);
        this.builtinFunctions = builtinFunctions;
    }

    /**
     * A string as the first argument is taken as its own UTF-8 bytes.
     */
    protected Expression evaluateBinary(final Environment env, final Expression bytesEx,
                                        final Expression encodingEx) throws ExpressionException {
        // The encoding is checked first, so a non-string encoding is reported before the bytes are
        // converted.
        if (!(encodingEx instanceof StringValue))
            throw new ConversionException("Second argument to bytesToString[bytes, encoding] must be a string.", encodingEx);
        final String encoding = ((StringValue) encodingEx).getString();
        try {
            // The String constructor taking a charset name throws UnsupportedEncodingException for
            // an unknown name, which becomes a ConversionException below.
            return new StringExpression(new String(BuiltinFunctions.toByteArray(bytesEx), encoding));
        } catch (final UnsupportedEncodingException e) {
            throw new ConversionException("bytesToString: no encoding called \"" + encoding + "\" is available.", encodingEx);
        }
    }
}
