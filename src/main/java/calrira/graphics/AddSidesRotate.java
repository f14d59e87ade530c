/*
 * Implements a graphics-list method that embeds another graphic fitted between four given sides
 * and turned by a given rotation. doMethod casts the receiver to GraphicsExpressionList and
 * forwards seven arguments to addSidesRotate. addSidesRotate converts the sides to a centre and
 * size, builds a TransformMatrix from the child's bounding box with the rotation, and appends
 * save-state, transform, child and restore-state nodes to the list. Unlike the sibling methods, a
 * single return after the if/else serves both the success path and the null-graphics path.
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
 * Seven arguments follow the receiver list: graphic, left, bottom, right, top, rotation and
 * keep-aspect flag.
 */
class AddSidesRotate extends MultiArgFunction {
   private final GraphicsFunctions graphicsFunctions;

   /** This expression adds an embedded graphics transformed to fit between the given sides,
    * with rotation. */

   AddSidesRotate(GraphicsFunctions graphicsFunctions, boolean init) throws ExpressionException {
      super(init);
      this.graphicsFunctions = graphicsFunctions;
   }

   /**
    * Changes glist in place; the return is always the void expression unless an exception is
    * thrown.
    */
   protected Expression addSidesRotate(Environment env, GraphicsExpressionList glist, 
                         Expression gExpr, 
                         Expression leftArg, Expression bottomArg, Expression rightArg, Expression topArg, 
                         Expression rotateArg, Expression keepAspectArg) throws ExpressionException {

      // The sides are converted before the try block, so requireUnit failures pass through
      // unwrapped by the catch clauses.
      calrira.units.UnitValue left = BuiltinFunctions.requireUnit(leftArg);
      calrira.units.UnitValue bottom = BuiltinFunctions.requireUnit(bottomArg);

      calrira.units.UnitValue right = BuiltinFunctions.requireUnit(rightArg);
      calrira.units.UnitValue top = BuiltinFunctions.requireUnit(topArg);

      // The rotation is read as a unit value and passed unchanged to makeTransform.
      calrira.units.UnitValue rotate = BuiltinFunctions.requireUnit(rotateArg);

      // The keepAspect flag is evaluated before the type check, so it is always evaluated.
      boolean keepAspect = ConditionEvaluator.evaluateCondition(env, keepAspectArg);

      if (gExpr instanceof GraphicsExpression) {
         try {
            GraphicsExpression gChild = (GraphicsExpression) gExpr;
            GraphicNode theGraphics = gChild.getGraphics();
            // For null graphics nothing is appended; control falls to the final return.
            if (theGraphics != null) {
               BoundingBox bbox = theGraphics.getBounds();
               // Without bounds the child goes in untransformed and unbracketed, returning early.
               if (bbox == null) {
                  glist.addChild(gChild);
                  return VoidExpression.INSTANCE;
               }

               // The centre is the average of opposite sides and the size is the absolute value of
               // their difference. Example: bottom=2, top=8 gives centre 5 and height 6. The
               // rotation is passed through.
               TransformMatrix transForm = TransformMatrix.makeTransform(bbox.getLeft(), bbox.getTop(),
                                                                        bbox.getRight(), bbox.getBottom(),
                                                                        calrira.units.UnitMath.average(left, right), 
                                                                        calrira.units.UnitMath.average(bottom, top),
                                                                        calrira.units.UnitMath.abs(calrira.units.UnitMath.subtract(left, right)),
                                                                        calrira.units.UnitMath.abs(calrira.units.UnitMath.subtract(bottom, top)),
                                                                        rotate, keepAspect, env);

               // Appends save marker, transform, child and restore marker in that order, so the
               // transform is enclosed with the child.
               glist.addChild(SaveStateExpression.INSTANCE);
               TransformExpression newTrans = new TransformExpression(transForm);
               glist.addChild(newTrans);
               glist.addChild(gChild);
               glist.addChild(RestoreStateExpression.INSTANCE);
            } // null graphics
         } catch (ConformanceException e) {
            // Each checked failure from the arithmetic or transform is rewrapped as an expression
            // exception that names graphics.addSidesRotate.
            throw new EvaluationConformanceException("graphics.addSidesRotate: Conformance Exception",
                             e, this, env);
         } catch (NumericException e) {
            throw new EvaluationNumericException("In graphics.addSidesRotate:\n " + e, this);
         } catch (IncomparableException e) {
            throw new ConversionException("In graphics.addSidesRotate: \n " + e.toString(), this);
         }
      } else {
         // Non-graphics input is rejected only after every other argument has been evaluated.
         throw new ConversionException("Invalid object type passed to graphics.addSidesRotate.  Type was " + gExpr.getExpressionType(),
                                       gExpr);
      }

      // Both the success path and the null-graphics path reach this return.
      return VoidExpression.INSTANCE;
   }

   protected Expression doMethod(Environment env, Expression a, Expression b, Expression c,
                                 Expression d, Expression e, Expression f, Expression g, Expression h)
                                       throws ExpressionException {
      // The receiver cast throws ClassCastException for anything but a GraphicsExpressionList.
      return addSidesRotate(env, (GraphicsExpressionList) a, b, c, d, e, f, g, h);
   }
}
