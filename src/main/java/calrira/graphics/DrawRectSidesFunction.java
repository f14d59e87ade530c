/*
 * Adds a rectangle to a graphics list, given the coordinates of its left, top, right and bottom
 * sides in that argument order. drawRectSides converts each coordinate to a rational unit value,
 * takes the width as right minus left and the height as bottom minus top, and appends a
 * RectangleShape at the left-top corner with the list's paint. The call returns the void
 * expression.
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

class DrawRectSidesFunction extends FourArgMethod {
   private final GraphicsExpressionList.GraphicsFunctions functions;

   DrawRectSidesFunction(final GraphicsExpressionList.GraphicsFunctions functions, final boolean cachable) throws ConversionException, ConformanceExpressionException {
      super(cachable);
      this.functions = functions;
   }

   protected Expression drawRectSides(final Environment env, final GraphicsExpressionList gel, final Expression a1, final Expression a2, final Expression a3, final Expression a4) throws ExpressionException {
      try {
         // The arguments are read as left, right, top, bottom, so the first failing conversion is
         // found in that order.
         final UnitValue left = BuiltinFunctions.toRationalUnit(a1);
         final UnitValue right = BuiltinFunctions.toRationalUnit(a3);
         final UnitValue top = BuiltinFunctions.toRationalUnit(a2);
         final UnitValue bottom = BuiltinFunctions.toRationalUnit(a4);
         // For left 3, right 7, top 1 and bottom 9, the rectangle gets width 4 and height 8; a
         // side pair given in reverse yields a negative size, passed on as is.
         final UnitValue x = UnitMath.subtract(right, left);
         final UnitValue y = UnitMath.subtract(bottom, top);
         gel.addChild(new calrira.graphics.RectangleShape(left, top, x, y, false, gel.paint));
      } catch (calrira.errors.ConformanceException e) {
         // A conformance error is wrapped with the function name and environment; the two numeric
         // failure types turn into conversion errors holding their message text.
         throw new ConformanceExpressionException("graphics.drawRectSides: Conformance Exception", e, this, env);
      } catch (calrira.interval.NumericException e) {
         throw new ConversionException(e.toString(), this);
      } catch (calrira.interval.IncomparableException e) {
         throw new ConversionException(e.toString(), this);
      }

      return VoidExpression.INSTANCE;
   }

   protected Expression doMethod(final Environment env, final Expression a1, final Expression a2, final Expression a3, final Expression a4, final Expression a5) throws ExpressionException {
      // The first argument is the receiving list; the four side coordinates follow it.
      return this.drawRectSides(env, (GraphicsExpressionList) a1, a2, a3, a4, a5);
   }
}
