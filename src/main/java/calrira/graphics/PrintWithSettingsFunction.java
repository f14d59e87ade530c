/*
 * Prints a graphics list at a scale supplied by the caller. printWithSettings checks print
 * permission, converts the argument to a unit value, and places that value in a ValueHolder. It
 * passes the holder with the list's graphics to the view factory's ScalingTranslatingPrinter
 * renderer, the same renderer PrintFunction uses with an empty holder. The call returns the void
 * expression.
 */
package calrira.graphics;

import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.FunctionDefinitionException;
import calrira.expr.VoidExpression;
import calrira.function.BuiltinFunctions;
import calrira.function.InstanceFunction;
import calrira.units.UnitValue;

class PrintWithSettingsFunction extends InstanceFunction {
   private final GraphicsExpressionList.GraphicsFunctions functions;

   PrintWithSettingsFunction(final GraphicsExpressionList.GraphicsFunctions functions, final boolean cachable) throws ConversionException, FunctionDefinitionException {
      super(cachable);
      this.functions = functions;
   }

   protected Expression printWithSettings(final Environment env, final GraphicsExpressionList gel, final Expression a) throws ExpressionException, SecurityException {
      // Permission is checked before the argument is converted, so a refused print never looks at
      // the scale.
      env.getSecurityHelper().checkPrint();
      // The argument must convert to a unit value; its failure propagates from requireUnit, since
      // nothing here catches it.
      final UnitValue scale = BuiltinFunctions.requireUnit(a);
      final ValueHolder vh = new ValueHolder(scale);
      env.getGraphicsViewFactory().render("ScalingTranslatingPrinter", gel.getGraphics(), env, "Print Job", vh);
      return VoidExpression.INSTANCE;
   }

   protected Expression doMethod(final Environment env, final Expression a1, final Expression a2) throws ExpressionException {
      // The first argument is the list, and the second is the scale.
      return this.printWithSettings(env, (GraphicsExpressionList) a1, a2);
   }
}
