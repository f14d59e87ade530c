/*
 * Prints a graphics list through the tiling printer without an explicit scale. tilingPrintWithSize
 * checks print permission, converts its two arguments to ints, builds a TilingPrintJob from them
 * alone, and renders the list's graphics with the TilingPrinter renderer. A successful call
 * returns the void expression.
 */
package calrira.graphics;

import calrira.errors.InvalidNumberException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.FunctionDefinitionException;
import calrira.expr.VoidExpression;
import calrira.function.BuiltinFunctions;
import calrira.function.TwoArgMethod;

class TilingPrintWithSizeFunction extends TwoArgMethod {
   private final GraphicsExpressionList.GraphicsFunctions functions;

   TilingPrintWithSizeFunction(final GraphicsExpressionList.GraphicsFunctions functions, final boolean cachable) throws FunctionDefinitionException {
      super(cachable);
      this.functions = functions;
   }

   protected Expression tilingPrintWithSize(final Environment env, final GraphicsExpressionList gel, final Expression a1, final Expression a2) throws ExpressionException, SecurityException {
      // The permission check comes before the ints are converted, so a refused print never builds
      // a job.
      env.getSecurityHelper().checkPrint();

      try {
         // This uses the two-argument TilingPrintJob constructor, so any scale comes from that
         // constructor rather than from the caller.
         final TilingPrintJob tpj = new TilingPrintJob(BuiltinFunctions.toInt(a1), BuiltinFunctions.toInt(a2));
         env.getGraphicsViewFactory().render("TilingPrinter", gel.getGraphics(), env, "Print Job", tpj);
         return VoidExpression.INSTANCE;
      } catch (InvalidNumberException e) {
         return null;
      }
   }

   protected Expression doMethod(final Environment env, final Expression a1, final Expression a2, final Expression a3) throws ExpressionException {
      // The first argument is cast to the list, and the next two are the ints.
      return this.tilingPrintWithSize(env, (GraphicsExpressionList) a1, a2, a3);
   }
}
