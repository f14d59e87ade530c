/*
 * Adds a rectangle to a graphics list, given its center point and its full width and height.
 * drawRectCenter converts the four arguments to rational unit values, subtracts half the width and
 * height from the center to get the top-left corner, and appends a RectangleShape that uses the
 * list's paint. doMethod casts the first argument to the list and passes the other four through.
 * The call returns the void expression.
 */
package calrira.graphics;

import calrira.expr.ConformanceExpressionException;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.VoidExpression;
import calrira.function.BuiltinFunctions;
import calrira.function.FourArgMethod;
import calrira.units.UnitMath;
import calrira.units.UnitValue;

class DrawRectCenterFunction extends FourArgMethod {
   private final GraphicsExpressionList.GraphicsFunctions functions;

   DrawRectCenterFunction(final GraphicsExpressionList.GraphicsFunctions functions, final boolean cachable) throws ConversionException, ConformanceExpressionException {
      super(cachable);
      this.functions = functions;
   }

   protected Expression drawRectCenter(final Environment env, final GraphicsExpressionList gel, final Expression a1, final Expression a2, final Expression a3, final Expression a4) throws ExpressionException {
      try {
         final UnitValue cx = BuiltinFunctions.toRationalUnit(a1);
         final UnitValue cy = BuiltinFunctions.toRationalUnit(a2);
         final UnitValue width = BuiltinFunctions.toRationalUnit(a3);
         final UnitValue height = BuiltinFunctions.toRationalUnit(a4);
         // The corner is found from halves of the size: for cy 6 and height 10, halfHeight is 5
         // and y is 1.
         final UnitValue halfWidth = UnitMath.halve(width);
         final UnitValue halfHeight = UnitMath.halve(height);
         final UnitValue x = UnitMath.subtract(cx, halfWidth);
         final UnitValue y = UnitMath.subtract(cy, halfHeight);
         // Unlike the ellipse constructor, the rectangle constructor takes no environment; it
         // receives the corner, the full size, the flag and the list's paint.
         gel.addChild(new calrira.graphics.RectangleShape(x, y, width, height, false, gel.paint));
      } catch (calrira.errors.ConformanceException e) {
         // Conformance errors are wrapped with this function's name and the environment, while
         // numeric and incomparable errors become conversion errors holding the original message.
         throw new ConformanceExpressionException("graphics.drawRectCenter: Conformance Exception", e, this, env);
      } catch (calrira.interval.NumericException e) {
         throw new ConversionException(e.toString(), this);
      } catch (calrira.interval.IncomparableException e) {
         throw new ConversionException(e.toString(), this);
      }

      return VoidExpression.INSTANCE;
   }

   protected Expression doMethod(final Environment env, final Expression a1, final Expression a2, final Expression a3, final Expression a4, final Expression a5) throws ExpressionException {
      // The list is cast from the first argument; the remaining four become center x, center y,
      // width and height.
      return this.drawRectCenter(env, (GraphicsExpressionList) a1, a2, a3, a4, a5);
   }
}
