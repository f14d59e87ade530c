/*
 * substr[str, start, end] returns the part of a string between two positions. Both positions are
 * converted to int first, and then the first argument must be a string value. A negative start is
 * raised to 0 before TextUtils.substringRange cuts the range.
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

class SubstrFunction extends TernaryFunction {
   private final BuiltinFunctions outer;

   protected Expression applyThree(Environment env, Expression arg1, Expression arg2, Expression arg3) throws ExpressionException {
      int start;
      int end;
      try {
         start = BuiltinFunctions.toInt(arg2);
         end = BuiltinFunctions.toInt(arg3);
      } catch (InvalidNumberException e) {
         throw new ConversionException("Second and third arguments to substr must be integers.", arg2);
      }

      if (arg1 instanceof StringValue) {
         String str = ((StringValue)arg1).getName();
         if (start < 0) {
            start = 0;
         }

         // Equal positions give the shared empty string without calling substringRange. For
         // example, start -3 and end 0 become start 0 and end 0, which yields EMPTY.
         return (Expression)(start == end ? StringExpression.EMPTY : new StringExpression(TextUtils.substringRange(str, start, end)));
      } else {
         throw new ConversionException("First argument to substr must be a string.", arg1);
      }
   }

   SubstrFunction(BuiltinFunctions outer, boolean sourceIsNonterminal) throws ConversionException {
      super(sourceIsNonterminal);
      this.outer = outer;
   }
}
