/*
 * parseInt[str, base] parses str as an integer in a numeric base or in a custom digit alphabet.
 * The base is first tried as an integer: 64 goes to Base64.decode, 2 to 36 go to
 * IntegerValue.parse, and any other integer is an error. A base that is not an integer but is a
 * string is used as the alphabet for BaseConverter.
 */
package calrira.function;

import calrira.io.Base64;
import calrira.errors.InvalidNumberException;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.NullValue;
import calrira.expr.NumericValue;
import calrira.expr.StringValue;
import calrira.interval.BaseConverter;
import calrira.interval.IntegerValue;

class ParseIntRadixFunction extends BinaryFunction2 {
   private final BuiltinFunctions outer;

   protected Expression evaluateBinary(Environment env, Expression arg1, Expression arg2) throws ExpressionException {
      if (arg1 instanceof StringValue) {
         String intStr = ((StringValue)arg1).getName();

         int base;
         try {
            base = BuiltinFunctions.toInt(arg2);
            // 64 is handled apart from the 2..36 range, by Base64.decode instead of
            // IntegerValue.parse.
            if (base == 64) {
               return NumericValue.of(Base64.decode(intStr));
            } else if (base >= 2 && base <= 36) {
               try {
                  return NumericValue.of(IntegerValue.parse(intStr, base));
               } catch (NumberFormatException e) {
                  // Malformed digits are reported through env.outputln and give null, so a bad
                  // string does not stop evaluation.
                  env.outputln("parseInt[x," + base + "] passed invalid argument '" + env.format(arg1) + "'.  Verify that all characters are valid in the specified base, and there is no extraneous whitespace.");
                  return NullValue.INSTANCE;
               }
            } else {
               throw new ConversionException("Second argument to parseInt[number, base] must be a integer between 2 and 36 (inclusive), or 64.", arg2);
            }
         } catch (InvalidNumberException ex) {
            // A non-integer base may be a string giving the digit alphabet
            if (arg2 instanceof StringValue) {
               String alphabet = ((StringValue)arg2).getName();

               try {
                  return NumericValue.of(BaseConverter.parseAlphabet(intStr, alphabet));
               } catch (ConversionException parseError) {
                  env.outputln("parseInt encountered problem when parsing:\n  " + parseError.getMessage());
                  return NullValue.INSTANCE;
               }
            } else {
               // Reached when the base neither converts to an integer nor is a string.
               throw new ConversionException("Second argument to parseInt[num, base] must be an integer or a string indicating the alphabet.  Argument was " + env.format(arg2, "Input"), arg2);
            }
         }
      } else {
         throw new ConversionException("First argument to parseInt must be a string.", arg1);
      }
   }

   ParseIntRadixFunction(BuiltinFunctions outer, boolean sourceIsNonterminal) throws ConversionException {
      super(sourceIsNonterminal);
      this.outer = outer;
   }
}
