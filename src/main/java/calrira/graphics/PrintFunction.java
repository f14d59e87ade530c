/*
 * Sends a graphics list to the printer with default settings. print first asks the environment's
 * security helper to allow printing. It then hands the list's graphics to the view factory's
 * ScalingTranslatingPrinter renderer with an empty ValueHolder, and returns the void expression.
 */
package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.FunctionDefinitionException;
import calrira.expr.VoidExpression;
import calrira.function.UnaryMethod;

class PrintFunction extends UnaryMethod {
   private final GraphicsExpressionList.GraphicsFunctions functions;

   PrintFunction(final GraphicsExpressionList.GraphicsFunctions functions, final boolean cachable) throws FunctionDefinitionException {
      super(cachable);
      this.functions = functions;
   }

   protected Expression print(final Environment env, final GraphicsExpressionList gel) throws ExpressionException, SecurityException {
      // The check runs before any rendering, so if it throws, nothing is sent to the renderer.
      env.getSecurityHelper().checkPrint();
      // An empty holder carries no scale, which is what separates this function from the
      // print-with-settings variant.
      final ValueHolder vh = new ValueHolder();
      env.getGraphicsViewFactory().render("ScalingTranslatingPrinter", gel.getGraphics(), env, "Print Job", vh);
      return VoidExpression.INSTANCE;
   }

   protected Expression doMethod(final Environment env, final Object a1) throws ExpressionException {
      return this.print(env, (GraphicsExpressionList) a1);
   }
}
