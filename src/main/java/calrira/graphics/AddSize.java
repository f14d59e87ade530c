/*
 * Implements a graphics-list method that embeds another graphic placed by a corner point and a
 * size. doMethod casts the receiver to GraphicsExpressionList and forwards the graphic, corner x,
 * corner y, width, height and keep-aspect arguments to addSize. addSize converts the corner to a
 * centre by adding half the size, builds a TransformMatrix from the child's bounding box, and
 * appends save-state, transform, child and restore-state nodes to the list. Every path either
 * returns the void expression or throws.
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
 * Six arguments follow the receiver list: graphic, corner x, corner y, width, height and
 * keep-aspect flag.
 */
class AddSize extends SixArgMethod {
   private final GraphicsFunctions graphicsFunctions;

   /** This expression adds an embedded graphics transformed to a specific corner point and size. */

   AddSize(GraphicsFunctions graphicsFunctions, boolean init) throws ExpressionException {
      super(init);
      this.graphicsFunctions = graphicsFunctions;
   }

   /**
    * The only effect is the nodes appended to glist; the return is always the void expression.
    */
   protected Expression addSize(Environment env, GraphicsExpressionList glist, 
                         Expression gExpr, 
                         Expression xArg, Expression yArg, Expression widthArg, Expression heightArg, 
                         Expression keepAspectArg) throws ExpressionException {

      // The corner and size are converted before the try block, so requireUnit failures are not
      // rewrapped by the catch clauses.
      calrira.units.UnitValue corner_x = BuiltinFunctions.requireUnit(xArg);
      calrira.units.UnitValue corner_y = BuiltinFunctions.requireUnit(yArg);

      calrira.units.UnitValue width = BuiltinFunctions.requireUnit(widthArg);
      calrira.units.UnitValue height = BuiltinFunctions.requireUnit(heightArg);

      // The keepAspect flag is evaluated before the type check, so it is always evaluated.
      boolean keepAspect = ConditionEvaluator.evaluateCondition(env, keepAspectArg);

      if (gExpr instanceof GraphicsExpression) {
         try {
            GraphicsExpression gChild = (GraphicsExpression) gExpr;
            GraphicNode theGraphics = gChild.getGraphics();
            // Null graphics adds nothing and falls through to the void result.
            if (theGraphics != null) {
               BoundingBox bbox = theGraphics.getBounds();
               // Without bounds the child is appended untransformed and without a save/restore
               // bracket.
               if (bbox == null) {
                  glist.addChild(gChild);
                  return VoidExpression.INSTANCE;
               }

               // The centre passed on is corner plus half the size: corner_x=10 with width=4 gives
               // centre x 12; width and height pass through unchanged, and the null leaves
               // rotation unset.
               TransformMatrix transForm = TransformMatrix.makeTransform(bbox.getLeft(), bbox.getTop(),
                                                                        bbox.getRight(), bbox.getBottom(),
                                                                        calrira.units.UnitMath.add(corner_x, calrira.units.UnitMath.halve(width)), 
                                                                        calrira.units.UnitMath.add(corner_y, calrira.units.UnitMath.halve(height)), 
                                                                        width, height, null, keepAspect, env);

               // Appends save marker, transform, child and restore marker in that order, keeping
               // the transform inside the bracketed span with the child.
               glist.addChild(SaveStateExpression.INSTANCE);
               TransformExpression newTrans = new TransformExpression(transForm);
               glist.addChild(newTrans);
               glist.addChild(gChild);
               glist.addChild(RestoreStateExpression.INSTANCE);
            } // null graphics
         } catch (ConformanceException e) {
            // Conformance, numeric and incomparable failures are each rewrapped as expression
            // exceptions naming graphics.addSize.
            throw new EvaluationConformanceException("graphics.addSize: Conformance Exception",
                             e, this, env);
         } catch (NumericException e) {
            throw new EvaluationNumericException("In graphics.addSize:\n " + e, this);
         } catch (IncomparableException e) {
            throw new ConversionException("In graphics.addSize: \n " + e.toString(), this);
         }
         return VoidExpression.INSTANCE;
      } else {
         // Non-graphics input is rejected only after every other argument has been evaluated.
         throw new ConversionException("Invalid object type passed to graphics.addSize.  Type was " + gExpr.getExpressionType(),
                                       gExpr);
      }
   }

   protected Expression doMethod(Environment env, Expression a, Expression b, Expression c,
                                 Expression d, Expression e, Expression f, Expression g) throws ExpressionException {
      // The receiver cast throws ClassCastException if it is not a GraphicsExpressionList.
      return addSize(env, (GraphicsExpressionList) a, b, c, d, e, f, g);
   }
}
