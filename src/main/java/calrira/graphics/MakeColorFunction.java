/*
 * Builds a color from three arguments, adds it to a graphics list, and returns it. makeColor
 * passes the three values through GraphicsExpressionList.makeRGB, wraps the result in a
 * ColorChange, and appends that as a child of the list. It returns the same ColorChange, which
 * SetColorFunction accepts as its argument.
 */
package calrira.graphics;

import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.function.ThreeArgMethod;

class MakeColorFunction extends ThreeArgMethod {
   private final GraphicsExpressionList.GraphicsFunctions functions;

   MakeColorFunction(final GraphicsExpressionList.GraphicsFunctions functions, final boolean cachable) throws ConversionException {
      super(cachable);
      this.functions = functions;
   }

   protected Expression makeColor(final Environment env, final GraphicsExpressionList gel, final Expression a1, final Expression a2, final Expression a3) throws ExpressionException {
      try {
         final ColorChange cc = ColorChange.create(GraphicsExpressionList.makeRGB(env, a1, a2, a3));
         // The same ColorChange object is both stored in the list and returned to the caller.
         gel.addChild(cc);
         return cc;
      } catch (ConversionException e) {
         // Any conversion error from building the color is replaced with one fixed message about
         // the 0.0 to 1.0 range, and the original detail is not kept.
         throw new ConversionException("graphics.color:  Invalid color.  Value must be between 0.0 and 1.0 inclusive.", this);
      }
   }

   protected Expression doMethod(final Environment env, final Expression a1, final Expression a2, final Expression a3, final Expression a4) throws ExpressionException {
      return this.makeColor(env, (GraphicsExpressionList) a1, a2, a3, a4);
   }
}
