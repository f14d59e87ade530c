/*
 * Finds the largest element of a collection in one pass. An ArrayExpression is scanned as it is,
 * and any other value is first turned into a list. Element 0 starts the running maximum, and each
 * later element is merged into it. Units merge through UnitMath.max, dates through
 * DateMath.maximum, and everything else through ThreeWayComparison.compareValues.
 */
package calrira.function;

import calrira.date.DateMath;
import calrira.errors.ConformanceException;
import calrira.errors.LibraryConversionException;
import calrira.expr.ArrayExpression;
import calrira.expr.ArrayUtils;
import calrira.expr.ConversionException;
import calrira.expr.DateExpression;
import calrira.expr.DateExpression2;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ThreeWayComparison;
import calrira.expr.UnitExpression;
import calrira.expr.UnitExpression2;
import calrira.interval.IncomparableException;
import calrira.interval.NumericException;
import calrira.units.UnitMath;

class MaxFunction2 extends SingleArgListFunction {
   private final BuiltinFunctions outer;

   protected Expression convertElement(Environment env, Expression element) throws ConversionException, ExpressionException {
      try {
         Expression values;
         if (element instanceof ArrayExpression) {
            values = (ArrayExpression)element;
         } else {
            values = ArrayUtils.toListExpression(element, env);
         }

         int size = values.getArgumentCount();
         Expression max = values.getArgument(0);

         for(int i = 1; i < size; ++i) {
            Expression current = values.getArgument(i);
            // The typed branches fire only when the running maximum and the current element are of
            // the same kind. Once a unit or date maximum meets a different kind, the general
            // comparison decides.
            if (max instanceof UnitExpression && current instanceof UnitExpression) {
               max = UnitExpression2.fromUnit(UnitMath.max(((UnitExpression)current).getUnit(), ((UnitExpression)max).getUnit()));
            } else if (max instanceof DateExpression2 && current instanceof DateExpression2) {
               max = new DateExpression(DateMath.maximum(((DateExpression2)max).getDate(), ((DateExpression2)current).getDate()));
            } else if (ThreeWayComparison.compareValues(current, max, env) > 0) {
               max = current;
            }
         }

         return max;
      } catch (LibraryConversionException e) {
         throw new ConversionException("Arguments not comparable in max[" + env.format(element) + "]\n " + e, this);
      } catch (IncomparableException e) {
         throw new ConversionException("Arguments not comparable in max[" + env.format(element) + "]\n " + e, this);
      } catch (ConformanceException e) {
         throw new ConversionException("Arguments not conformal in max[" + env.format(element) + "]\n " + e, this);
      } catch (NumericException e) {
         throw new ConversionException("Numeric exception in max[" + env.format(element) + "]\n " + e, this);
      }
   }

   MaxFunction2(BuiltinFunctions outer, boolean sourceIsNonterminal) throws ExpressionException {
      super(sourceIsNonterminal);
      this.outer = outer;
   }
}
