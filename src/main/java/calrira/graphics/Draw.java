/*
 * Implements a graphics-list method that draws an image at a given position and size. doMethod
 * casts the receiver to GraphicsExpressionList and forwards the image and four unit arguments to
 * drawShape. drawShape builds a new ImageExpression from the given one plus the placement and
 * appends it to the list; only ImageExpression inputs are accepted.
 */
package calrira.graphics;

import calrira.errors.ConformanceException;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.EvaluationConformanceException;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.VoidExpression;
import calrira.function.BuiltinFunctions;
import calrira.function.FiveArgMethod;
import calrira.graphics.GraphicsExpressionList.GraphicsFunctions;
import calrira.interval.IncomparableException;
import calrira.interval.NumericException;

class Draw extends FiveArgMethod {
   /** Special Draw function for creating GraphicsExpressionList nodes.  */

   private final GraphicsFunctions graphicsFunctions;

   Draw(GraphicsFunctions graphicsFunctions, boolean init) throws EvaluationConformanceException, ConversionException {
      super(init);
      this.graphicsFunctions = graphicsFunctions;
   }

   /**
    * Returns the void expression after appending to glist, or throws; glist is the only thing
    * changed.
    */
   protected Expression drawShape(Environment env, GraphicsExpressionList glist, Expression shape, Expression xCoordinator, Expression yCoordinator, Expression widthCoordinator, Expression heightCoordinator) throws ExpressionException {

      // Placement values are converted before the type check, so a bad coordinate is reported even
      // when the shape is also of the wrong type.
      calrira.units.UnitValue x = BuiltinFunctions.requireUnit(xCoordinator);
      calrira.units.UnitValue y = BuiltinFunctions.requireUnit(yCoordinator);
      calrira.units.UnitValue width = BuiltinFunctions.requireUnit(widthCoordinator);
      calrira.units.UnitValue height = BuiltinFunctions.requireUnit(heightCoordinator);

      if (shape instanceof ImageExpression) {
         try {
            // A fresh ImageExpression is built from the argument with the new placement, and that
            // new node, not the argument itself, is appended.
            ImageExpression image = new ImageExpression((ImageExpression)shape, x, y,
                                                          width, height);
            glist.addChild(image);
         } catch (ConformanceException e) {
            // Conformance errors become EvaluationConformanceException; numeric and incomparable
            // errors both become ConversionException.
            throw new EvaluationConformanceException("graphics.draw: Conformance Exception",
                             e, this, env);
         } catch (NumericException e) {
            throw new ConversionException("In graphics.draw: \n " + e.toString(), this);
         } catch (IncomparableException e) {
            throw new ConversionException("In graphics.draw: \n " + e.toString(), this);
         }
         return VoidExpression.INSTANCE;
      } else {
         // Any shape that is not an ImageExpression is rejected with its expression type in the
         // message.
         throw new ConversionException("Invalid object type passed to graphics.draw.  Type was " + shape.getExpressionType(),
                                       shape);
      }
   }

   protected Expression doMethod(Environment env, Expression a, Expression b, Expression c,
                                 Expression d, Expression e, Expression f) throws ExpressionException {
      // The receiver cast throws ClassCastException if it is not a GraphicsExpressionList.
      return drawShape(env, (GraphicsExpressionList) a, b, c, d, e, f);
   }
}
