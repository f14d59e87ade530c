/*
 * Adds an ellipse to a graphics list, given its center point and its full width and height.
 * doMethod receives the list as its first argument and the four numbers after it.
 * drawEllipseCenter converts each number to a rational unit value and moves the center back by
 * half the size to find the top-left corner. It then appends an EllipseExpression built with the
 * list's paint, and returns the void expression, so the call's only effect is the added child.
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

class DrawEllipseCenterFunction extends FourArgMethod {
   private final GraphicsExpressionList.GraphicsFunctions functions;

   DrawEllipseCenterFunction(final GraphicsExpressionList.GraphicsFunctions functions, final boolean cachable) throws ConversionException, ConformanceExpressionException {
      super(cachable);
      this.functions = functions;
   }

   protected Expression drawEllipseCenter(final Environment env, final GraphicsExpressionList gel, final Expression a1, final Expression a2, final Expression a3, final Expression a4) throws ExpressionException {
      try {
         final UnitValue cx = BuiltinFunctions.toRationalUnit(a1);
         final UnitValue cy = BuiltinFunctions.toRationalUnit(a2);
         final UnitValue width = BuiltinFunctions.toRationalUnit(a3);
         final UnitValue height = BuiltinFunctions.toRationalUnit(a4);
         // Halving before subtracting turns the center into the corner the ellipse constructor
         // expects: for cx 10 and width 4, halfWidth is 2 and x is 8.
         final UnitValue halfWidth = UnitMath.halve(width);
         final UnitValue halfHeight = UnitMath.halve(height);
         final UnitValue x = UnitMath.subtract(cx, halfWidth);
         final UnitValue y = UnitMath.subtract(cy, halfHeight);
         // The paint is read from the list at the time of this call and passed to the new ellipse
         // together with the environment.
         gel.addChild(new EllipseExpression(x, y, width, height, false, gel.paint, env));
      } catch (calrira.errors.ConformanceException e) {
         // A ConformanceException from the conversions or the arithmetic is wrapped with this
         // function's name and the environment; the two numeric failures below keep only their
         // message text.
         throw new ConformanceExpressionException("graphics.drawEllipseCenter: Conformance Exception", e, this, env);
      } catch (calrira.interval.NumericException e) {
         throw new ConversionException(e.toString(), this);
      } catch (calrira.interval.IncomparableException e) {
         throw new ConversionException(e.toString(), this);
      }

      return VoidExpression.INSTANCE;
   }

   protected Expression doMethod(final Environment env, final Expression a1, final Expression a2, final Expression a3, final Expression a4, final Expression a5) throws ExpressionException {
      // The first argument is cast to the list, and the remaining four shift into a1 to a4 of
      // drawEllipseCenter; a receiver that is not a GraphicsExpressionList fails the cast.
      return this.drawEllipseCenter(env, (GraphicsExpressionList) a1, a2, a3, a4, a5);
   }
}
