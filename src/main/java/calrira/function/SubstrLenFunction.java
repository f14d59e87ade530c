/*
 * substrLen[str, start, len] returns len characters of a string from a start position, built by
 * TextUtils.substringByCount. Both numbers are converted to int before the first argument is
 * checked to be a string value.
 */
package calrira.function;

import calrira.errors.InvalidNumberException;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.StringExpression;
import calrira.expr.StringValue;
import calrira.text.TextUtils;

class SubstrLenFunction extends TernaryFunction {
   private final BuiltinFunctions outer;

   protected Expression applyThree(Environment env, Expression arg1, Expression arg2, Expression arg3) throws ExpressionException {
      int start;
      int len;
      try {
         start = BuiltinFunctions.toInt(arg2);
         len = BuiltinFunctions.toInt(arg3);
      } catch (InvalidNumberException e) {
         throw new ConversionException("Second and third arguments to substrLen must be integers.", arg2);
      }

      if (arg1 instanceof StringValue) {
         String str = ((StringValue)arg1).getName();
         // A zero length returns the shared empty string without calling substringByCount. Unlike
         // substr, start is passed on as given, even when it is negative.
         return (Expression)(len == 0 ? StringExpression.EMPTY : new StringExpression(TextUtils.substringByCount(str, start, len)));
      } else {
         throw new ConversionException("First argument to substrLen must be a string.", arg1);
      }
   }

   SubstrLenFunction(BuiltinFunctions outer, boolean sourceIsNonterminal) throws ConversionException {
      super(sourceIsNonterminal);
      this.outer = outer;
   }
}
