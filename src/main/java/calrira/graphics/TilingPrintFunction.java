/*
 * Prints a graphics list through the tiling printer with an explicit scale. tilingPrint checks
 * print permission, converts the third argument to a unit value, and converts the first two to
 * ints. It builds a TilingPrintJob from these three values and renders the list's graphics with
 * the view factory's TilingPrinter renderer. A successful call returns the void expression.
 */
package calrira.graphics;

import calrira.errors.InvalidNumberException;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.FunctionDefinitionException;
import calrira.expr.VoidExpression;
import calrira.function.BuiltinFunctions;
import calrira.function.ThreeArgMethod;
import calrira.units.UnitValue;

class TilingPrintFunction extends ThreeArgMethod {
   private final GraphicsExpressionList.GraphicsFunctions functions;

   TilingPrintFunction(final GraphicsExpressionList.GraphicsFunctions functions, final boolean cachable) throws ConversionException, FunctionDefinitionException {
      super(cachable);
      this.functions = functions;
   }

   protected Expression tilingPrint(final Environment env, final GraphicsExpressionList gel, final Expression a1, final Expression a2, final Expression a3) throws ExpressionException, SecurityException {
      // Permission is checked first, so a refused print does not convert any argument or create a
      // job.
      env.getSecurityHelper().checkPrint();

      try {
         // The scale is converted before the two ints, and any failure of requireUnit passes
         // through this method unchanged.
         final UnitValue scale = BuiltinFunctions.requireUnit(a3);
         // The two ints are taken in argument order and given to the job ahead of the scale.
         final TilingPrintJob tpj = new TilingPrintJob(BuiltinFunctions.toInt(a1), BuiltinFunctions.toInt(a2), scale);
         env.getGraphicsViewFactory().render("TilingPrinter", gel.getGraphics(), env, "Print Job", tpj);
         return VoidExpression.INSTANCE;
      } catch (InvalidNumberException e) {
         return null;
      }
   }

   protected Expression doMethod(final Environment env, final Expression a1, final Expression a2, final Expression a3, final Expression a4) throws ExpressionException {
      // The first argument is the list; the next three are the two ints and the scale.
      return this.tilingPrint(env, (GraphicsExpressionList) a1, a2, a3, a4);
   }
}
