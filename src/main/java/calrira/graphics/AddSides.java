/*
 * Implements a graphics-list method that embeds another graphic fitted between four given sides
 * instead of a centre and size. doMethod casts the receiver to GraphicsExpressionList and forwards
 * the graphic, left, bottom, right, top and keep-aspect arguments to addSides. addSides turns the
 * sides into a centre and size, builds a TransformMatrix mapping the child's bounding box onto
 * that region, and appends save-state, transform, child and restore-state nodes to the list. Every
 * path either returns the void expression or throws.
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
import calrira.function.SixArgMethod;
import calrira.graphics.GraphicsExpressionList.GraphicsFunctions;
import calrira.interval.IncomparableException;
import calrira.interval.NumericException;

/**
 * Six arguments follow the receiver list: graphic, left, bottom, right, top and keep-aspect flag.
 */
class AddSides extends SixArgMethod {
   private final GraphicsFunctions graphicsFunctions;

   /** This expression adds an embedded graphics transformed to fit between the given sides. */

   AddSides(GraphicsFunctions graphicsFunctions, boolean init) throws ExpressionException {
      super(init);
      this.graphicsFunctions = graphicsFunctions;
   }

   /**
    * The only output is the nodes appended to glist; the return is always the void expression.
    */
   protected Expression addSides(Environment env, GraphicsExpressionList glist, 
                         Expression gExpr, 
                         Expression leftArg, Expression bottomArg, Expression rightArg, Expression topArg, 
                         Expression keepAspectArg) throws ExpressionException {

      // The sides are converted before the try block, so the catch clauses below do not rewrap
      // requireUnit failures.
      calrira.units.UnitValue left = BuiltinFunctions.requireUnit(leftArg);
      calrira.units.UnitValue bottom = BuiltinFunctions.requireUnit(bottomArg);

      calrira.units.UnitValue right = BuiltinFunctions.requireUnit(rightArg);
      calrira.units.UnitValue top = BuiltinFunctions.requireUnit(topArg);

      // The keepAspect flag is evaluated before the type check, so it is always evaluated.
      boolean keepAspect = ConditionEvaluator.evaluateCondition(env, keepAspectArg);

      if (gExpr instanceof GraphicsExpression) {
         try {
            GraphicsExpression gChild = (GraphicsExpression) gExpr;
            GraphicNode theGraphics = gChild.getGraphics();
            // A child with null graphics contributes nothing and the method ends with the void
            // result.
            if (theGraphics != null) {
               BoundingBox bbox = theGraphics.getBounds();
               // With no bounds the child is appended untransformed, without the save/restore
               // bracket.
               if (bbox == null) {
                  glist.addChild(gChild);
                  return VoidExpression.INSTANCE;
               }

               // The centre is the average of opposite sides, and the size is the absolute value of
               // their difference. Example: left=0, right=10 gives centre 5 and width 10.
               TransformMatrix transForm = TransformMatrix.makeTransform(bbox.getLeft(), bbox.getTop(),
                                                                        bbox.getRight(), bbox.getBottom(),
                                                                        calrira.units.UnitMath.average(left, right), 
                                                                        calrira.units.UnitMath.average(bottom, top),
                                                                        calrira.units.UnitMath.abs(calrira.units.UnitMath.subtract(left, right)),
                                                                        calrira.units.UnitMath.abs(calrira.units.UnitMath.subtract(bottom, top)),
                                                                        null, keepAspect, env);

               // The nodes go in as save marker, transform, child, restore marker, so the
               // transform sits inside the bracketed span with the child.
               glist.addChild(SaveStateExpression.INSTANCE);
               TransformExpression newTrans = new TransformExpression(transForm);
               glist.addChild(newTrans);
               glist.addChild(gChild);
               glist.addChild(RestoreStateExpression.INSTANCE);
            } // null graphics
         } catch (ConformanceException e) {
            // Conformance, numeric and incomparable failures from the unit arithmetic or transform
            // are rewrapped as expression exceptions naming graphics.addSides.
            throw new EvaluationConformanceException("graphics.addSides: Conformance Exception",
                             e, this, env);
         } catch (NumericException e) {
            throw new EvaluationNumericException("In graphics.addSides:\n " + e, this);
         } catch (IncomparableException e) {
            throw new ConversionException("In graphics.addSides: \n " + e.toString(), this);
         }
         return VoidExpression.INSTANCE;
      } else {
         // Non-graphics input is rejected only after all side values and the keep-aspect condition
         // have been evaluated.
         throw new ConversionException("Invalid object type passed to graphics.addSides.  Type was " + gExpr.getExpressionType(),
                                       gExpr);
      }
   }

   protected Expression doMethod(Environment env, Expression a, Expression b, Expression c,
                                 Expression d, Expression e, Expression f, Expression g) throws ExpressionException {
      // Casting the receiver throws ClassCastException if it is not a GraphicsExpressionList.
      return addSides(env, (GraphicsExpressionList) a, b, c, d, e, f, g);
   }
}
