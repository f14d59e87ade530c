/*
 * Adds an ellipse to a graphics list, given the coordinates of the sides of its bounding box. The
 * arguments come in the order left, top, right, bottom. drawEllipseSides converts each to a
 * rational unit value, derives the width and height by subtraction, and appends an
 * EllipseExpression at the left-top corner using the list's paint. The call returns the void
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

class DrawEllipseSidesFunction extends FourArgMethod {
   private final GraphicsExpressionList.GraphicsFunctions functions;

   DrawEllipseSidesFunction(final GraphicsExpressionList.GraphicsFunctions functions, final boolean cachable) throws ConversionException, ConformanceExpressionException {
      super(cachable);
      this.functions = functions;
   }

   protected Expression drawEllipseSides(final Environment env, final GraphicsExpressionList gel, final Expression a1, final Expression a2, final Expression a3, final Expression a4) throws ExpressionException {
      try {
         // Conversion runs left, right, top, bottom, so when several arguments are bad, the
         // failure reported follows that order rather than the argument order.
         final UnitValue left = BuiltinFunctions.toRationalUnit(a1);
         final UnitValue right = BuiltinFunctions.toRationalUnit(a3);
         final UnitValue top = BuiltinFunctions.toRationalUnit(a2);
         final UnitValue bottom = BuiltinFunctions.toRationalUnit(a4);
         // Width is right minus left, so left 2 and right 10 give 8; if right is smaller, the
         // negative difference is passed on unchanged.
         final UnitValue x = UnitMath.subtract(right, left);
         final UnitValue y = UnitMath.subtract(bottom, top);
         gel.addChild(new EllipseExpression(left, top, x, y, false, gel.paint, env));
      } catch (calrira.errors.ConformanceException e) {
         // Each failure type is rethrown as an expression exception: the conformance case keeps
         // the environment, and the other two keep only the message text.
         throw new ConformanceExpressionException("graphics.drawEllipseSides: Conformance Exception", e, this, env);
      } catch (calrira.interval.NumericException e) {
         throw new ConversionException(e.toString(), this);
      } catch (calrira.interval.IncomparableException e) {
         throw new ConversionException(e.toString(), this);
      }

      return VoidExpression.INSTANCE;
   }

   protected Expression doMethod(final Environment env, final Expression a1, final Expression a2, final Expression a3, final Expression a4, final Expression a5) throws ExpressionException {
      // The list is cast from the first argument, and the four coordinates follow in left, top,
      // right, bottom order.
      return this.drawEllipseSides(env, (GraphicsExpressionList) a1, a2, a3, a4, a5);
   }
}
