/*
 * Implements a graphics-list method that embeds another graphic, scaled and moved so that its
 * bounding box lands on a given centre point and size. A call arrives through doMethod, which
 * treats its first argument as the receiving GraphicsExpressionList and passes the rest to
 * addCenter. addCenter reads four unit values and a keep-aspect condition, builds a
 * TransformMatrix from the child's bounds, and appends save-state, transform, child and
 * restore-state nodes to the list. Every path either returns the void expression or throws.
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
 * Six arguments follow the receiver list: the graphic to embed, centre x, centre y, width, height
 * and the keep-aspect flag.
 */
class AddCenter extends SixArgMethod {
   private final GraphicsFunctions graphicsFunctions;

   /** This expression adds an embedded graphics transformed to a specific center point and size. */

   AddCenter(GraphicsFunctions graphicsFunctions, boolean init) throws ExpressionException {
      super(init);
      this.graphicsFunctions = graphicsFunctions;
   }

   /**
    * The list is changed in place and is the only output; the returned value is always the void
    * expression.
    */
   protected Expression addCenter(Environment env,  GraphicsExpressionList glist, 
                         Expression gExpr, 
                         Expression xArg, Expression yArg, Expression widthArg, Expression heightArg, 
                         Expression keepAspectArg) throws ExpressionException {

      // The geometry arguments are converted outside the try block, so the catch clauses below do
      // not rewrap failures from requireUnit.
      calrira.units.UnitValue x = BuiltinFunctions.requireUnit(xArg);
      calrira.units.UnitValue y = BuiltinFunctions.requireUnit(yArg);

      calrira.units.UnitValue width = BuiltinFunctions.requireUnit(widthArg);
      calrira.units.UnitValue height = BuiltinFunctions.requireUnit(heightArg);

      // The keepAspect flag is evaluated as a condition before the type check, so it is always
      // evaluated.
      boolean keepAspect = ConditionEvaluator.evaluateCondition(env, keepAspectArg);

      if (gExpr instanceof GraphicsExpression) {
         try {
            GraphicsExpression gChild = (GraphicsExpression) gExpr;
            GraphicNode theGraphics = gChild.getGraphics();
            // A child whose graphics is null adds nothing to the list and falls through to the
            // void result.
            if (theGraphics != null) {
               BoundingBox bbox = theGraphics.getBounds();
               // Without bounds there is no source box to map from, so the child is appended as
               // is, with no transform and no save/restore bracket.
               if (bbox == null) {
                  glist.addChild(gChild);
                  return VoidExpression.INSTANCE;
               }

               // Maps the child's box (left, top, right, bottom) onto the box centred at (x, y)
               // with the given width and height; the null argument is the rotation slot, which
               // this method leaves empty.
               TransformMatrix transForm = TransformMatrix.makeTransform(bbox.getLeft(), bbox.getTop(),
                                                                        bbox.getRight(), bbox.getBottom(),
                                                                        x, y, width,
                                                                        height, null, keepAspect, env);

               // Appends four nodes in this order: save marker, transform, child, restore marker,
               // so the transform sits inside the bracketed span together with the child.
               glist.addChild(SaveStateExpression.INSTANCE);
               TransformExpression newTrans = new TransformExpression(transForm);
               glist.addChild(newTrans);
               glist.addChild(gChild);
               glist.addChild(RestoreStateExpression.INSTANCE);
            } // null graphics
         } catch (ConformanceException e) {
            // Checked failures from building the transform are rewrapped as expression exceptions
            // naming graphics.addCenter: conformance, numeric and incomparable errors in turn.
            throw new EvaluationConformanceException("graphics.addCenter: Conformance Exception",
                             e, this, env);
         } catch (NumericException e) {
            throw new EvaluationNumericException("In graphics.addCenter:\n " + e, this);
         } catch (IncomparableException e) {
            throw new ConversionException("In graphics.addCenter: \n " + e.toString(), this);
         }
         return VoidExpression.INSTANCE;
      } else {
         // Anything other than a GraphicsExpression is rejected only after every argument,
         // including the keep-aspect condition, has been evaluated.
         throw new ConversionException("Invalid object type passed to graphics.addCenter.  Type was " + gExpr.getExpressionType(),
                                       gExpr);
      }
   }

   protected Expression doMethod(Environment env, Expression a, Expression b, Expression c,
                                 Expression d, Expression e, Expression f, Expression g) throws ExpressionException {
      // The cast throws ClassCastException if the receiver is not a GraphicsExpressionList.
      return addCenter(env, (GraphicsExpressionList) a, b, c, d, e, f, g);
   }
}
