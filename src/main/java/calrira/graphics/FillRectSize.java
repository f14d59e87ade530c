/*
 * Implements a graphics-list method that appends a filled rectangle given by a corner and a size.
 * doMethod casts the receiver to GraphicsExpressionList and forwards four unit arguments to
 * fillRectSize. That method builds a RectangleShape with the list's current paint and appends it,
 * returning the void expression.
 */
package calrira.graphics;

import calrira.errors.ConformanceException;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.EvaluationConformanceException;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.VoidExpression;
import calrira.function.BuiltinFunctions;
import calrira.function.FourArgMethod;
import calrira.graphics.GraphicsExpressionList.GraphicsFunctions;
import calrira.interval.IncomparableException;
import calrira.interval.NumericException;

class FillRectSize extends FourArgMethod {
   private final GraphicsFunctions graphicsFunctions;

   /** This expression adds a filled rectangle to a GraphicsExpressionList, using its current fill paint.

   It takes four arguments: x, y, width, height. */

   FillRectSize(GraphicsFunctions graphicsFunctions, boolean init) throws ConversionException, EvaluationConformanceException {
      super(init);
      this.graphicsFunctions = graphicsFunctions;
   }

   /**
    * Works only by side effect on glist; the return is always the void expression unless an
    * exception is thrown.
    */
   protected Expression fillRectSize(Environment env, GraphicsExpressionList glist, Expression xArg, Expression yArg, 
            Expression widthArg, Expression heightArg) throws ExpressionException {
      try {
         // The conversions sit inside the try, so their conformance, numeric and incomparable
         // failures are translated below.
         calrira.units.UnitValue x = BuiltinFunctions.requireUnit(xArg);
         calrira.units.UnitValue y = BuiltinFunctions.requireUnit(yArg);
         calrira.units.UnitValue width = BuiltinFunctions.requireUnit(widthArg);
         calrira.units.UnitValue height = BuiltinFunctions.requireUnit(heightArg);

         // The paint is read from glist when this call runs, so it is whatever the last assignment
         // to glist.paint left there.
         RectangleShape rs = new RectangleShape(x, y, width, height, true, glist.paint);
         glist.addChild(rs);
      } catch (ConformanceException e) {
         throw new EvaluationConformanceException("graphics.fillRectSize: Conformance Exception",
                          e, this, env);
      } catch (NumericException e) {
         // Numeric and incomparable failures both become ConversionException carrying only the
         // original message.
         throw new ConversionException(e.toString(), this);
      } catch (IncomparableException e) {
         throw new ConversionException(e.toString(), this);
      }

      return VoidExpression.INSTANCE;
   }

   protected Expression doMethod(Environment env, Expression a, Expression b, Expression c,
                          Expression d, Expression e) throws ExpressionException {
      // The receiver cast throws ClassCastException if it is not a GraphicsExpressionList.
      return fillRectSize(env, (GraphicsExpressionList) a, b, c, d, e);
   }
}
