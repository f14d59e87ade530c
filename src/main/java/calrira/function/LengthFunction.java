/*
 * Counts the size of one value, choosing a measure by its type. An array gives its argument count,
 * a string uses TextUtils.codePointLength, and a dictionary or set reports its own size. An
 * enumeration is walked, and anything else gives its argument count.
 */
package calrira.function;

import calrira.expr.ArrayExpression;
import calrira.expr.DictionaryObject;
import calrira.expr.Environment;
import calrira.expr.EnumerableExpression;
import calrira.expr.Expression;
import calrira.expr.ExpressionEnumerator;
import calrira.expr.ExpressionException;
import calrira.expr.NumericValue;
import calrira.expr.SetExpression;
import calrira.expr.StringValue;
import calrira.text.TextUtils;

class LengthFunction extends SingleArgListFunction {
   private final BuiltinFunctions outer;

   protected Expression convertElement(Environment env, Expression element) throws ExpressionException {
      int count;
      // The tests run in this order, so if a set or dictionary is also enumerable, its direct size
      // wins because its test comes first.
      if (element instanceof ArrayExpression) {
         count = element.getArgumentCount();
      } else if (element instanceof StringValue) {
         count = TextUtils.codePointLength(((StringValue)element).getName());
      } else if (element instanceof DictionaryObject) {
         count = ((DictionaryObject)element).getSize(env);
      } else if (element instanceof SetExpression) {
         count = ((SetExpression)element).size();
      } else if (element instanceof EnumerableExpression) {
         ExpressionEnumerator enum1 = ((EnumerableExpression)element).getEnumeration(env);
         count = 0;

         // A fresh enumeration is drained until getNext returns null, so the cost grows with the
         // number of items.
         while (enum1.getNext(env) != null) {
            ++count;
         }
      } else {
         count = element.getArgumentCount();
      }

      return NumericValue.valueOf(count);
   }

   LengthFunction(BuiltinFunctions outer, boolean sourceIsNonterminal) throws ExpressionException {
      super(sourceIsNonterminal);
      this.outer = outer;
   }
}
