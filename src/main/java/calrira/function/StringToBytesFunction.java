/*
 * Implements stringToBytes[str, encoding]. Both arguments must be strings. The string is encoded
 * with String.getBytes using the named encoding, and the resulting bytes are wrapped as a
 * JavaArray.
 */
package calrira.function;

import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.StringValue;
import calrira.java.JavaArray;

import java.io.UnsupportedEncodingException;

/**
 * stringToBytes[str, encoding]: the string encoded as a Java byte array in the named character
 * encoding. Without the second argument the encoding is UTF-8.
 */
class StringToBytesFunction extends BinaryFunction2 {
    private final BuiltinFunctions builtinFunctions;

    StringToBytesFunction(final BuiltinFunctions builtinFunctions, final boolean pure) {
        super(pure);
        this.builtinFunctions = builtinFunctions;
    }

    protected Expression evaluateBinary(final Environment env, final Expression strEx,
                                        final Expression encodingEx) throws ExpressionException {
        // The first argument is checked before the second, so when both are wrong, the error names
        // the first.
        if (!(strEx instanceof StringValue))
            throw new ConversionException("First argument to stringToBytes[str, encoding] must be a string.", strEx);
        if (!(encodingEx instanceof StringValue))
            throw new ConversionException("Second argument to stringToBytes[str, encoding] must be a string.", encodingEx);
        // The encoding name is passed to String.getBytes exactly as given.
        final String encoding = ((StringValue) encodingEx).getString();
        try {
            // For example, "é" encoded with "UTF-8" gives two bytes, while the same string with
            // "ISO-8859-1" gives one.
            return new JavaArray(((StringValue) strEx).getString().getBytes(encoding));
        } catch (final UnsupportedEncodingException e) {
            // An unknown encoding name throws UnsupportedEncodingException from getBytes, which
            // becomes a conversion error that quotes the name.
            throw new ConversionException("stringToBytes: no encoding called \"" + encoding + "\" is available.", encodingEx);
        }
    }
}
