/*
 * Two-argument min with separate paths for a pair of units, a pair of dates and everything else,
 * which uses a general three-way comparison. Library errors raised while comparing are rethrown as
 * ConversionException with both arguments formatted into the message.
 */
package calrira.function;

import calrira.date.DateMath;
import calrira.errors.ConformanceException;
import calrira.errors.LibraryConversionException;
import calrira.expr.ConversionException;
import calrira.expr.DateExpression;
import calrira.expr.DateExpression2;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ThreeWayComparison;
import calrira.expr.UnitExpression;
import calrira.expr.UnitExpression2;
import calrira.interval.IncomparableException;
import calrira.interval.NumericException;
import calrira.units.UnitMath;

class MinFunction extends BinaryFunction2 {
   private final BuiltinFunctions outer;

   protected Expression evaluateBinary(Environment env, Expression arg1, Expression arg2) throws ConversionException {
      try {
         // Only a pair of units takes this path. The result of UnitMath.min is wrapped in a new
         // unit expression, so the result is never either argument object.
         if (arg1 instanceof UnitExpression && arg2 instanceof UnitExpression) {
            return UnitExpression2.fromUnit(UnitMath.min(((UnitExpression)arg1).getUnit(), ((UnitExpression)arg2).getUnit()));
         }

         // Dates likewise go to DateMath.minimum and come back as a new DateExpression.
         if (arg1 instanceof DateExpression2 && arg2 instanceof DateExpression2) {
            return new DateExpression(DateMath.minimum(((DateExpression2)arg1).getDate(), ((DateExpression2)arg2).getDate()));
         }

         // A positive result means arg1 is larger. On a tie, or when arg1 is smaller, control
         // falls to the final return of arg1, so min[3, 5] gets a negative comparison and returns
         // 3.
         if (ThreeWayComparison.compareValues(arg1, arg2, env) > 0) {
            return arg2;
         }
      } catch (LibraryConversionException e) {
         throw new ConversionException("Arguments not comparable in min[" + env.format(arg1) + "," + env.format(arg2) + "]\n " + e, this);
      } catch (NumericException e) {
         throw new ConversionException("Numeric exception in min[" + env.format(arg1) + "," + env.format(arg2) + "]\n " + e, this);
      } catch (IncomparableException e) {
         throw new ConversionException("Unexpected overlap exception in min[" + env.format(arg1) + "," + env.format(arg2) + "]\n " + e, this);
      } catch (ConformanceException e) {
         throw new ConversionException("Arguments to min are not conformal.  Arguments were: [" + env.format(arg1) + ", " + env.format(arg2), this);
      }

      return arg1;
   }

   MinFunction(BuiltinFunctions outer, boolean sourceIsNonterminal) throws ConversionException {
      super(sourceIsNonterminal);
      this.outer = outer;
   }
}
