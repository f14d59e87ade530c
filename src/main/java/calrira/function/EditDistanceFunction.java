/*
 * editDistance[a, b]: both arguments must be StringValue instances, and their names go to
 * EditDistance.distance, whose int result is wrapped as a NumericValue.
 */
package calrira.function;

import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.NumericValue;
import calrira.expr.StringValue;
import calrira.text.EditDistance;

class EditDistanceFunction extends BinaryFunction2 {
   private final BuiltinFunctions outer;

   protected Expression evaluateBinary(Environment env, Expression arg1, Expression arg2) throws ConversionException {
      // The arguments are checked one at a time, so the exception carries the first non-string
      // argument.
      if (!(arg1 instanceof StringValue)) {
         throw new ConversionException("Arguments to editDistance must be strings.", arg1);
      } else if (!(arg2 instanceof StringValue)) {
         throw new ConversionException("Arguments to editDistance must be strings.", arg2);
      } else {
         String s1 = ((StringValue)arg1).getName();
         String s2 = ((StringValue)arg2).getName();
         return NumericValue.valueOf(EditDistance.distance(s1, s2));
      }
   }

   EditDistanceFunction(BuiltinFunctions outer, boolean sourceIsNonterminal) throws ConversionException {
      super(sourceIsNonterminal);
      this.outer = outer;
   }
}
