/*
 * Implements a graphics-list method that appends a rectangular clip given by its centre and size.
 * doMethod casts the receiver to GraphicsExpressionList and forwards four unit arguments to
 * clipRectCenter. That method works out the rectangle's corner, wraps a RectangleShape in a
 * ClipObject, and appends it to the list, returning the void expression.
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

class ClipRectCenter extends FourArgMethod {
   private final GraphicsFunctions graphicsFunctions;

   /** This expression exists to add a clipping rectangle to the current graphics.

    It takes four arguments
                   centerX, centerY, width, height. */

   ClipRectCenter(GraphicsFunctions graphicsFunctions, boolean init) throws ConversionException, EvaluationConformanceException {
      super(init);
      this.graphicsFunctions = graphicsFunctions;
   }

   /**
    * Unlike the add methods, the unit conversions sit inside the try, so their conformance,
    * numeric and incomparable failures are translated too.
    */
   protected Expression clipRectCenter(Environment env, GraphicsExpressionList glist,
                                       Expression cxArg, Expression cyArg, Expression widthArg,
                                       Expression heightArg) throws ExpressionException {
      try {
         calrira.units.UnitValue cx = BuiltinFunctions.requireUnit(cxArg);
         calrira.units.UnitValue cy = BuiltinFunctions.requireUnit(cyArg);
         calrira.units.UnitValue width = BuiltinFunctions.requireUnit(widthArg);
         calrira.units.UnitValue height = BuiltinFunctions.requireUnit(heightArg);

         // The corner is the centre minus half the size: cx=5, width=4 gives halfWidth 2 and x 3.
         calrira.units.UnitValue halfWidth = calrira.units.UnitMath.halve(width);
         calrira.units.UnitValue halfHeight = calrira.units.UnitMath.halve(height);
         calrira.units.UnitValue x = calrira.units.UnitMath.subtract(cx, halfWidth);
         calrira.units.UnitValue y = calrira.units.UnitMath.subtract(cy, halfHeight);

         // Passes null in the slot where FillRectSize passes the list's paint, so the clip shape
         // carries no paint of its own.
         RectangleShape rs = new RectangleShape(x, y, width, height, true, null);
         ClipObject co = new ClipObject(rs);
         glist.addChild(co);

      } catch (ConformanceException e) {
         throw new EvaluationConformanceException("graphics.clipRectCenter: Conformance Exception",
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
      return clipRectCenter(env, (GraphicsExpressionList) a, b, c, d, e);
   }

}
