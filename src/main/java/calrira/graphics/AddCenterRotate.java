/*
 * Implements a graphics-list method that embeds another graphic, mapped onto a given centre point
 * and size and turned by a given rotation. doMethod casts its first argument to the receiving
 * GraphicsExpressionList and forwards the other seven to addCenterRotate. That method converts
 * five unit values and a keep-aspect condition, builds a TransformMatrix from the child's bounding
 * box, and appends save-state, transform, child and restore-state nodes to the list. Every path
 * either returns the void expression or throws.
 */
package calrira.graphics;

import calrira.errors.ConformanceException;
import calrira.expr.ConditionEvaluator;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.EvaluationConformanceException;
import calrira.expr.EvaluationNumericException;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.GraphicsExpression;
import calrira.expr.VoidExpression;
import calrira.function.BuiltinFunctions;
import calrira.function.MultiArgFunction;
import calrira.graphics.GraphicsExpressionList.GraphicsFunctions;
import calrira.interval.IncomparableException;
import calrira.interval.NumericException;

/**
 * Seven arguments follow the receiver list: graphic, centre x, centre y, width, height, rotation
 * and keep-aspect flag.
 */
class AddCenterRotate extends MultiArgFunction {
   private final GraphicsFunctions graphicsFunctions;

   /** This expression adds an embedded graphics transformed to a specific center point and size
    * and rotation. */

   AddCenterRotate(GraphicsFunctions graphicsFunctions, boolean init) throws ExpressionException {
      super(init);
      this.graphicsFunctions = graphicsFunctions;
   }

   /**
    * Works only by side effect on glist; the returned value is always the void expression.
    */
   protected Expression addCenterRotate(Environment env, GraphicsExpressionList glist, 
                         Expression gExpr, 
                         Expression xArg, Expression yArg, Expression widthArg, Expression heightArg, 
                         Expression rotateArg, Expression keepAspectArg) throws ExpressionException {

      // All five unit conversions run before the try block, so their failures are not rewrapped by
      // the catch clauses below.
      calrira.units.UnitValue x = BuiltinFunctions.requireUnit(xArg);
      calrira.units.UnitValue y = BuiltinFunctions.requireUnit(yArg);

      calrira.units.UnitValue width = BuiltinFunctions.requireUnit(widthArg);
      calrira.units.UnitValue height = BuiltinFunctions.requireUnit(heightArg);

      // The rotation is a unit value like the geometry, and is handed unchanged to makeTransform.
      calrira.units.UnitValue rotate = BuiltinFunctions.requireUnit(rotateArg);

      // The keepAspect flag is evaluated before the type check, so it is always evaluated.
      boolean keepAspect = ConditionEvaluator.evaluateCondition(env, keepAspectArg);

      if (gExpr instanceof GraphicsExpression) {
         try {
            GraphicsExpression gChild = (GraphicsExpression) gExpr;
            GraphicNode theGraphics = gChild.getGraphics();
            // A null graphics adds nothing and the method returns the void expression.
            if (theGraphics != null) {
               BoundingBox bbox = theGraphics.getBounds();
               // With no bounds there is no box to map from, so the child is appended
               // untransformed and without a save/restore bracket.
               if (bbox == null) {
                  glist.addChild(gChild);
                  return VoidExpression.INSTANCE;
               }

               // The child's box (left, top, right, bottom) is mapped onto the box centred at (x,
               // y) of the given width and height, with the rotation filling the slot that the
               // non-rotating variants leave null.
               TransformMatrix transForm = TransformMatrix.makeTransform(bbox.getLeft(), bbox.getTop(),
                                                                        bbox.getRight(), bbox.getBottom(),
                                                                        x, y, width,
                                                                        height, rotate, keepAspect, env);

               // Appends save marker, transform, child and restore marker in that order, keeping
               // the transform inside the bracketed span with the child.
               glist.addChild(SaveStateExpression.INSTANCE);
               TransformExpression newTrans = new TransformExpression(transForm);
               glist.addChild(newTrans);
               glist.addChild(gChild);
               glist.addChild(RestoreStateExpression.INSTANCE);
            }
         } catch (ConformanceException e) {
            // Conformance, numeric and incomparable failures are each rewrapped as expression
            // exceptions that name graphics.addCenterRotate.
            throw new EvaluationConformanceException("graphics.addCenterRotate: Conformance Exception",
                             e, this, env);
         } catch (NumericException e) {
            throw new EvaluationNumericException("In graphics.addCenterRotate:\n " + e, this);
         } catch (IncomparableException e) {
            throw new ConversionException("In graphics.addCenterRotate: \n " + e.toString(), this);
         }
         return VoidExpression.INSTANCE;
      } else {
         // Reached for a non-graphics argument, after every other argument has been evaluated.
         throw new ConversionException("Invalid object type passed to graphics.addCenterRotate.  Type was " + gExpr.getExpressionType(),
                                       gExpr);
      }
   }

   protected Expression doMethod(Environment env, Expression a, Expression b, Expression c,
                                 Expression d, Expression e, Expression f, Expression g, Expression h)
                                       throws ExpressionException {
      // Casting the receiver throws ClassCastException if it is not a GraphicsExpressionList.
      return addCenterRotate(env, (GraphicsExpressionList) a, b, c, d, e, f, g, h);
   }
}
