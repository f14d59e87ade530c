/*
 * Implements a graphics-list method that appends an alpha change to the list. doMethod casts the
 * receiver to GraphicsExpressionList and passes the single argument to applyAlpha, which converts
 * it to a double, wraps it in an AlphaChangeExpression, and appends that node.
 */
package calrira.graphics;

import calrira.errors.NonRealException;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.VoidExpression;
import calrira.function.BuiltinFunctions;
import calrira.function.InstanceFunction;
import calrira.graphics.GraphicsExpressionList.GraphicsFunctions;

class SetAlpha extends InstanceFunction {
   private final GraphicsFunctions graphicsFunctions;

   /** Set the rendering with an alpha value. */

   SetAlpha(GraphicsFunctions graphicsFunctions, boolean init) throws ConversionException {
      super(init);
      this.graphicsFunctions = graphicsFunctions;
   }

   protected Expression applyAlpha(Environment env, GraphicsExpressionList gList, Expression val) throws ExpressionException {
      try {
         // No range check is made here; the double is passed as is to AlphaChangeExpression.
         double alpha = BuiltinFunctions.toDouble(val);
         AlphaChangeExpression newAlpha = new AlphaChangeExpression(alpha);
         gList.addChild(newAlpha);

         return VoidExpression.INSTANCE;
      } catch (NonRealException e) {
         // A non-real argument is reported with its formatted value, and nothing is appended.
         throw new ConversionException("GraphicsExpressionList.alpha[ " + env.format(val) + 
               "]:  Argument was not real.", val);
      }
   }

   protected Expression doMethod(Environment env, Expression a, Expression b) 
             throws ExpressionException {
      // The receiver cast throws ClassCastException if it is not a GraphicsExpressionList.
      return applyAlpha(env, (GraphicsExpressionList) a, b);
   }
}
