/*
 * Hashes a string or byte array with a named algorithm and gives the digest as a hex string. Bytes
 * from BuiltinFunctions.toByteArray go to DigestUtil.digest, and BuiltinFunctions.toHexString
 * renders the result.
 */
package calrira.function;

import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.StringExpression;
import calrira.expr.StringValue;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

class MessageDigestFunction extends BinaryFunction2 {
   private final BuiltinFunctions outer;

   protected Expression evaluateBinary(Environment env, Expression arg1, Expression arg2) throws ConversionException {
      try {
         byte[] bytes = BuiltinFunctions.toByteArray(arg1);
         if (arg2 instanceof StringValue) {
            return new StringExpression(BuiltinFunctions.toHexString(DigestUtil.digest(bytes, ((StringValue)arg2).getName())));
         }
      } catch (NoSuchAlgorithmException e) {
         // NoSuchAlgorithmException from the digest call means the name was not recognised, for
         // example a misspelled "SHA1X", and the formatted name is quoted back.
         throw new ConversionException("messageDigest: no digest algorithm called \"" + env.format(arg2) + "\" is available.", this);
      } catch (UnsupportedEncodingException e) {
         throw new ConversionException("messageDigest: no UTF-8 encoding detected?", this);
      }

      // This is reached only when the algorithm argument is not a string.
      throw new ConversionException("messageDigest: Passed invalid arguments.  First argument should be a string or Java byte array to hash and second argument should be a string indicating a hashing algorithm like \"MD5\" or \"SHA-1\".", this);
   }

   MessageDigestFunction(BuiltinFunctions outer, boolean sourceIsNonterminal) throws ConversionException {
      super(sourceIsNonterminal);
      this.outer = outer;
   }
}
