/*
 * Adds a rectangle to a graphics list from its top-left corner and its width and height. The four
 * arguments are converted straight to rational unit values and handed to a RectangleShape with the
 * list's paint, with no arithmetic. doMethod casts the first argument to the list and passes the
 * rest along. The call returns the void expression.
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

class DrawRectSizeFunction extends FourArgMethod {
   private final GraphicsExpressionList.GraphicsFunctions functions;

   DrawRectSizeFunction(final GraphicsExpressionList.GraphicsFunctions functions, final boolean cachable) throws ConversionException, ConformanceExpressionException {
      super(cachable);
      this.functions = functions;
   }

   protected Expression drawRectSize(final Environment env, final GraphicsExpressionList gel, final Expression a1, final Expression a2, final Expression a3, final Expression a4) throws ExpressionException {
      try {
         // The conversions run left to right inside the constructor call, so a bad argument ends
         // the call before the shape is added.
         gel.addChild(new calrira.graphics.RectangleShape(BuiltinFunctions.toRationalUnit(a1), BuiltinFunctions.toRationalUnit(a2), BuiltinFunctions.toRationalUnit(a3), BuiltinFunctions.toRationalUnit(a4), false, gel.paint));
      } catch (calrira.errors.ConformanceException e) {
         // Conformance errors carry the function name and environment; numeric and incomparable
         // errors become conversion errors with the original text.
         throw new ConformanceExpressionException("graphics.drawRectSize: Conformance Exception", e, this, env);
      } catch (calrira.interval.NumericException e) {
         throw new ConversionException(e.toString(), this);
      } catch (calrira.interval.IncomparableException e) {
         throw new ConversionException(e.toString(), this);
      }

      return VoidExpression.INSTANCE;
   }

   protected Expression doMethod(final Environment env, final Expression a1, final Expression a2, final Expression a3, final Expression a4, final Expression a5) throws ExpressionException {
      return this.drawRectSize(env, (GraphicsExpressionList) a1, a2, a3, a4, a5);
   }
}
