/*
 * substrRaw[str, start, end] cuts a string directly with String.substring. It first converts both
 * positions to int and checks that the first argument is a string value.
 */
package calrira.function;

import calrira.errors.InvalidNumberException;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.StringExpression;
import calrira.expr.StringValue;

class SubstrRawFunction extends TernaryFunction {
   private final BuiltinFunctions outer;

   protected Expression applyThree(Environment env, Expression arg1, Expression arg2, Expression arg3) throws ExpressionException {
      int start;
      int end;
      try {
         start = BuiltinFunctions.toInt(arg2);
         end = BuiltinFunctions.toInt(arg3);
      } catch (InvalidNumberException e) {
         throw new ConversionException("Second and third arguments to substrRaw must be integers.", arg2);
      }

      if (arg1 instanceof StringValue) {
         String str = ((StringValue)arg1).getName();
         int strlen = str.length();
         if (start < 0) {
            start = 0;
         }

         // Start is clamped to 0 and end to the string length, and a start at or past the end
         // gives the empty string. For "hello", start -2 and end 10 become 0 and 5, giving
         // "hello", while start 7 gives EMPTY.
         return (Expression)(start >= strlen?StringExpression.EMPTY:(new StringExpression(str.substring(start, end > strlen?strlen:end))));
      } else {
         throw new ConversionException("First argument to substrRaw must be a string.", arg1);
      }
   }

   SubstrRawFunction(BuiltinFunctions outer, boolean sourceIsNonterminal) throws ConversionException {
      super(sourceIsNonterminal);
      this.outer = outer;
   }
}
