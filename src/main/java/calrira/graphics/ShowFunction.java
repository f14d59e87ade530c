/*
 * Opens a window titled Calrira graphics showing a graphics list, with no GraphicsState. It
 * returns whatever expression the view factory's show call gives back.
 */
package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.FunctionDefinitionException;
import calrira.function.UnaryMethod;

class ShowFunction extends UnaryMethod {
   private final GraphicsExpressionList.GraphicsFunctions functions;

   ShowFunction(final GraphicsExpressionList.GraphicsFunctions functions, final boolean cachable) throws FunctionDefinitionException {
      super(cachable);
      this.functions = functions;
   }

   protected Expression show(final Environment env, final GraphicsExpressionList gel) throws ExpressionException, SecurityException {
      // Passing null as the state leaves size and insets to the view factory, whereas the sized
      // and settings variants pass a filled GraphicsState.
      return env.getGraphicsViewFactory().show(gel.getGraphics(), env, "Calrira graphics", null);
   }

   protected Expression doMethod(final Environment env, final Object a1) throws ExpressionException {
      return this.show(env, (GraphicsExpressionList) a1);
   }
}
