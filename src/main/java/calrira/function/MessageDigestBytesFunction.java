/*
 * Hashes data with a named digest algorithm and returns the raw digest bytes wrapped as a
 * JavaArray. The first argument goes through BuiltinFunctions.toByteArray, and the second must be
 * a string naming the algorithm for DigestUtil.digest.
 */
package calrira.function;

import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.StringValue;
import calrira.java.JavaArray;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

/* class MessageDigestBytesFunction */
class MessageDigestBytesFunction extends BinaryFunction2 {
    private final BuiltinFunctions outer; // access to enclosing BuiltinFunctions.this

    // Constructor
    MessageDigestBytesFunction(BuiltinFunctions outer, boolean isPure) throws ConversionException {
        super(isPure);
        this.outer = outer;
    }

    protected Expression evaluateBinary(Environment environment, Expression arg1, Expression arg2) throws ConversionException {
        try {
            // The input is converted before the algorithm name is examined, so an encoding failure
            // is reported even when the second argument is not a string.
            byte[] inputBytes = BuiltinFunctions.toByteArray(arg1);

            if (arg2 instanceof StringValue) {
                String algorithmName = ((StringValue) arg2).getString();
                byte[] digestBytes = DigestUtil.digest(inputBytes, algorithmName);
                return new JavaArray(digestBytes);
            }
        } catch (NoSuchAlgorithmException e) {
            throw new ConversionException(
                    "messageDigestBytes: no digest algorithm called \"" + environment.format(arg2) + "\" is available.",
                    this);
        } catch (UnsupportedEncodingException e) {
            throw new ConversionException("messageDigestBytes: no UTF-8 encoding detected?", this);
        }

        // A non-string algorithm argument skips the return above and lands on this generic usage
        // error.
        throw new ConversionException(
                "messageDigestBytes: Passed invalid arguments.  First argument should be a string or Java byte array to hash and second argument should be a string indicating a hashing algorithm like \"MD5\" or \"SHA-1\".",
                this);
    }

}
