/*
 * Adds an ellipse to a graphics list from its top-left corner and its width and height. The four
 * arguments are converted directly to rational unit values with no arithmetic. doMethod casts the
 * first argument to the list and passes the rest on. The ellipse takes the list's paint and the
 * environment, and the call returns the void expression.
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

class DrawEllipseSizeFunction extends FourArgMethod {
   private final GraphicsExpressionList.GraphicsFunctions functions;

   DrawEllipseSizeFunction(final GraphicsExpressionList.GraphicsFunctions functions, final boolean cachable) throws ConversionException, ConformanceExpressionException {
      super(cachable);
      this.functions = functions;
   }

   protected Expression drawEllipseSize(final Environment env, final GraphicsExpressionList gel, final Expression a1, final Expression a2, final Expression a3, final Expression a4) throws ExpressionException {
      try {
         // The four conversions run left to right inside the constructor call, so the first bad
         // argument ends the call before any child is added.
         gel.addChild(new EllipseExpression(BuiltinFunctions.toRationalUnit(a1), BuiltinFunctions.toRationalUnit(a2), BuiltinFunctions.toRationalUnit(a3), BuiltinFunctions.toRationalUnit(a4), false, gel.paint, env));
      } catch (calrira.errors.ConformanceException e) {
         // Conformance failures keep the environment in the wrapped exception; numeric and
         // incomparable failures become conversion errors carrying their message.
         throw new ConformanceExpressionException("graphics.drawEllipseSize: Conformance Exception", e, this, env);
      } catch (calrira.interval.NumericException e) {
         throw new ConversionException(e.toString(), this);
      } catch (calrira.interval.IncomparableException e) {
         throw new ConversionException(e.toString(), this);
      }

      return VoidExpression.INSTANCE;
   }

   protected Expression doMethod(final Environment env, final Expression a1, final Expression a2, final Expression a3, final Expression a4, final Expression a5) throws ExpressionException {
      return this.drawEllipseSize(env, (GraphicsExpressionList) a1, a2, a3, a4, a5);
   }
}
