/*
 * Opens a window showing a graphics list at a given size. showSize converts the two arguments to
 * ints, stores them as width and height in a new GraphicsState, and passes that state to the view
 * factory's show. The call returns whatever show returns.
 */
package calrira.graphics;

import calrira.errors.InvalidNumberException;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.FunctionDefinitionException;
import calrira.function.BuiltinFunctions;
import calrira.function.TwoArgMethod;

class ShowSizeFunction extends TwoArgMethod {
   private final GraphicsExpressionList.GraphicsFunctions functions;

   ShowSizeFunction(final GraphicsExpressionList.GraphicsFunctions functions, final boolean cachable) throws FunctionDefinitionException, ConversionException {
      super(cachable);
      this.functions = functions;
   }

   protected Expression showSize(final Environment env, final GraphicsExpressionList gel, final Expression a1, final Expression a2) throws ExpressionException, SecurityException {
      int width;
      int height;
      try {
         // Width is converted before height; an InvalidNumberException from either is replaced by
         // one message that names both arguments.
         width = BuiltinFunctions.toInt(a1);
         height = BuiltinFunctions.toInt(a2);
      } catch (InvalidNumberException e) {
         throw new ConversionException("Arguments to graphics.show[width, height] must both be dimensionless integers.", this);
      }

      final GraphicsState gs = new GraphicsState();
      // The view factory reads the width and height of GraphicsState as the window size.
      gs.width = new Integer(width);
      // The values are boxed into Integer fields of the state, and no bounds check is made here,
      // so zero or negative values reach the view factory.
      gs.height = new Integer(height);
      // Insets are left unset here, unlike in the size-and-settings variant.
      return env.getGraphicsViewFactory().show(gel.getGraphics(), env, "Calrira graphics", gs);
   }

   protected Expression doMethod(final Environment env, final Expression a1, final Expression a2, final Expression a3) throws ExpressionException {
      // The first argument is cast to the list; the next two are the width and height.
      return this.showSize(env, (GraphicsExpressionList) a1, a2, a3);
   }
}
