/*
 * Six-argument editDistanceDamerau: two strings plus four integer costs for match, first edit,
 * second edit and swap, all passed to EditDistance.damerauDistanceCosts.
 */
package calrira.function;

import calrira.errors.InvalidNumberException;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.NumericValue;
import calrira.expr.StringValue;
import calrira.text.EditDistance;

class EditDistanceDamerauFunction2 extends SixArgFunction {
   private final BuiltinFunctions outer;

   protected Expression applySix(Environment env, Expression arg1, Expression arg2, Expression arg3, Expression arg4, Expression arg5, Expression arg6) throws ConversionException {
      // The string checks come first, so a bad string is reported before any cost is looked at.
      if (!(arg1 instanceof StringValue)) {
         throw new ConversionException("Arguments to editDistanceDamerau must be strings.", arg1);
      } else if (!(arg2 instanceof StringValue)) {
         throw new ConversionException("Arguments to editDistanceDamerau must be strings.", arg2);
      } else {
         String s1 = ((StringValue)arg1).getName();
         String s2 = ((StringValue)arg2).getName();

         try {
            // The costs are converted in order; the first one that is not an int stops the call
            // with a ConversionException.
            int matchCost = BuiltinFunctions.toInt(arg3);
            int e1Cost = BuiltinFunctions.toInt(arg4);
            int e2Cost = BuiltinFunctions.toInt(arg5);
            int swapCost = BuiltinFunctions.toInt(arg6);
            return NumericValue.valueOf(EditDistance.damerauDistanceCosts(s1, s2, matchCost, e1Cost, e2Cost, swapCost));
         } catch (InvalidNumberException e) {
            throw new ConversionException("Costs to editDistanceDamerau must be integers.", arg2);
         }
      }
   }

   EditDistanceDamerauFunction2(BuiltinFunctions outer, boolean sourceIsNonterminal) throws ConversionException {
      super(sourceIsNonterminal);
      this.outer = outer;
   }
}
