/*
 * Implements a graphics-list method that takes one unit value, stores it in the list's paint
 * field, and appends a SetStrokeWidth node built from the same value. doMethod casts the receiver
 * to GraphicsExpressionList and forwards the argument to setFillColor.
 */
package calrira.graphics;

import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.VoidExpression;
import calrira.function.BuiltinFunctions;
import calrira.function.InstanceFunction;
import calrira.graphics.GraphicsExpressionList.GraphicsFunctions;

class SetFillColor extends InstanceFunction {
   private final GraphicsFunctions graphicsFunctions;

   /** Set the color to be used for filling objects */

   SetFillColor(GraphicsFunctions graphicsFunctions, boolean init) throws ConversionException {
      super(init);
      this.graphicsFunctions = graphicsFunctions;
   }

   protected Expression setFillColor(Environment env, GraphicsExpressionList gList, Expression val) throws ExpressionException {
      calrira.units.UnitValue linewidth = BuiltinFunctions.requireUnit(val);
      // Later calls that read glist.paint, such as FillRectSize, see this value.
      gList.paint = linewidth;

      SetStrokeWidth newStroke = new SetStrokeWidth(linewidth);
      gList.addChild(newStroke);
      // The return is always the void expression; the list is the only thing changed.
      return VoidExpression.INSTANCE;
   }  

   protected Expression doMethod(Environment env, Expression a, Expression b) 
             throws ExpressionException {
      // The receiver cast throws ClassCastException if it is not a GraphicsExpressionList.
      return setFillColor(env, (GraphicsExpressionList) a, b);
   }
}
