/*
 * Applies a color that already exists to a graphics list. setColor accepts only a ColorChange,
 * such as the one MakeColorFunction returns, appends it as a child of the list, and returns it
 * unchanged.
 */
package calrira.graphics;

import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.function.InstanceFunction;

class SetColorFunction extends InstanceFunction {
   private final GraphicsExpressionList.GraphicsFunctions functions;

   SetColorFunction(final GraphicsExpressionList.GraphicsFunctions functions, final boolean cachable) throws ConversionException {
      super(cachable);
      this.functions = functions;
   }

   protected Expression setColor(final Environment env, final GraphicsExpressionList gel, final Expression a) throws ExpressionException {
      // Any other expression is rejected with a conversion error before the list is touched, so
      // nothing is added.
      if (!(a instanceof ColorChange)) {
         throw new ConversionException("graphics.color:  Argument to color[x] must be a ColorChangeExpression.", this);
      } else {
         // The same ColorChange instance may be added to several lists, because it is appended as
         // is rather than rebuilt.
         gel.addChild((ColorChange) a);
         return a;
      }
   }

   protected Expression doMethod(final Environment env, final Expression a1, final Expression a2) throws ExpressionException {
      return this.setColor(env, (GraphicsExpressionList) a1, a2);
   }
}
