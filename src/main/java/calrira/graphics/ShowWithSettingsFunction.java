/*
 * Opens a window showing a graphics list with given insets. It builds a GraphicsState holding only
 * the converted insets, hands it to the view factory's show under the title Calrira graphics, and
 * returns that call's result.
 */
package calrira.graphics;

import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.FunctionDefinitionException;
import calrira.function.BuiltinFunctions;
import calrira.function.InstanceFunction;
import calrira.units.UnitValue;

class ShowWithSettingsFunction extends InstanceFunction {
   private final GraphicsExpressionList.GraphicsFunctions functions;

   ShowWithSettingsFunction(final GraphicsExpressionList.GraphicsFunctions functions, final boolean cachable) throws FunctionDefinitionException, ConversionException {
      super(cachable);
      this.functions = functions;
   }

   protected Expression showWithSettings(final Environment env, final GraphicsExpressionList gel, final Expression a) throws ExpressionException, SecurityException {
      // The argument is converted to a unit value and stored as the insets of a new
      // GraphicsState. No other field of that state is set.
      final UnitValue insets = BuiltinFunctions.requireUnit(a);
      final GraphicsState gs = new GraphicsState();
      gs.insets = insets;
      // The view factory's result is returned directly as the value of the call, as in the other
      // show functions.
      return env.getGraphicsViewFactory().show(gel.getGraphics(), env, "Calrira graphics", gs);
   }

   protected Expression doMethod(final Environment env, final Expression a1, final Expression a2) throws ExpressionException {
      // The first argument is cast to the list; the second becomes the insets.
      return this.showWithSettings(env, (GraphicsExpressionList) a1, a2);
   }
}
