/*
 * Opens a window showing a graphics list with a given size and insets. showSizeSettings converts
 * the first two arguments to ints and the third to a unit value, then puts all three into one new
 * GraphicsState. That state is passed to the view factory's show, and its result is returned.
 */
package calrira.graphics;

import calrira.errors.InvalidNumberException;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.FunctionDefinitionException;
import calrira.function.BuiltinFunctions;
import calrira.function.ThreeArgMethod;
import calrira.units.UnitValue;

class ShowSizeSettingsFunction extends ThreeArgMethod {
   private final GraphicsExpressionList.GraphicsFunctions functions;

   ShowSizeSettingsFunction(final GraphicsExpressionList.GraphicsFunctions functions, final boolean cachable) throws FunctionDefinitionException, ConversionException {
      super(cachable);
      this.functions = functions;
   }

   protected Expression showSizeSettings(final Environment env, final GraphicsExpressionList gel, final Expression a1, final Expression a2, final Expression a3) throws ExpressionException, SecurityException {
      int width;
      int height;
      UnitValue insets;
      try {
         // Width is converted before height, and both before the insets, so a bad width ends the
         // call before the later arguments are examined.
         width = BuiltinFunctions.toInt(a1);
         height = BuiltinFunctions.toInt(a2);
         // Only an InvalidNumberException is caught, so a failure while converting the insets
         // argument passes through unchanged.
         insets = BuiltinFunctions.requireUnit(a3);
      } catch (InvalidNumberException e) {
         // The message names only width and height, because only the integer conversions are
         // caught here.
         throw new ConversionException("Arguments to graphics.show[width, height] must both be dimensionless integers.", this);
      }

      // One fresh state carries all three values, combining what ShowSizeFunction and
      // ShowWithSettingsFunction each set on their own.
      final GraphicsState gs = new GraphicsState();
      gs.width = new Integer(width);
      gs.height = new Integer(height);
      gs.insets = insets;
      return env.getGraphicsViewFactory().show(gel.getGraphics(), env, "Calrira graphics", gs);
   }

   protected Expression doMethod(final Environment env, final Expression a1, final Expression a2, final Expression a3, final Expression a4) throws ExpressionException {
      // The first argument is the list; the following three are width, height and insets.
      return this.showSizeSettings(env, (GraphicsExpressionList) a1, a2, a3, a4);
   }
}
