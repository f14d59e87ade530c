/*
 * parseInt[x] in base 10. A string becomes an integer, and an enumerable argument becomes a list
 * of integers, one per element in enumeration order. Anything else is a conversion error.
 */
package calrira.function;

import calrira.expr.BasicListExpression;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.EnumerableExpression;
import calrira.expr.Expression;
import calrira.expr.ExpressionEnumerator;
import calrira.expr.ExpressionException;
import calrira.expr.ListExpression;
import calrira.expr.NullValue;
import calrira.expr.NumericValue;
import calrira.expr.StringValue;
import calrira.interval.IntegerValue;

class ParseIntFunction extends SingleArgListFunction {
   private final BuiltinFunctions outer;

   public boolean isListable() {
      return true;
   }

   protected Expression convertElement(Environment env, Expression element) throws ExpressionException {
      if (element instanceof EnumerableExpression) {
         ListExpression list = new BasicListExpression(0);
         // The enumerator is disposed in the finally block, so it is released even when a
         // non-string element aborts the loop.
         ExpressionEnumerator enum1 = ((EnumerableExpression)element).getEnumeration(env);

         try {
            Expression arg;
            while((arg = enum1.getNext(env)) != null) {
               if (!(arg instanceof StringValue)) {
                  throw new ConversionException("Argument to parseInt must be a string or array of strings.", arg);
               }

               // No NumberFormatException is caught inside the list, so one bad string fails the
               // whole call. A single bad string below yields null instead.
               list.addChild(NumericValue.of(IntegerValue.parse(((StringValue)arg).getName(), 10)));
            }
         } finally {
            enum1.dispose();
         }

         return list;
      }

      if (element instanceof StringValue) {
         try {
            return NumericValue.of(IntegerValue.parse(((StringValue)element).getName(), 10));
         } catch (NumberFormatException e) {
            // The message goes to standard output, not through env.outputln, and the caller
            // receives null instead of an exception.
            System.out.println("parseInt[x] passed non-integer argument " + env.format(element));
            return NullValue.INSTANCE;
         }
      } else {
         throw new ConversionException("Argument to parseInt must be a string or array of strings.", element);
      }
   }

   ParseIntFunction(BuiltinFunctions outer, boolean sourceIsNonterminal) throws ExpressionException {
      super(sourceIsNonterminal);
      this.outer = outer;
   }
}
