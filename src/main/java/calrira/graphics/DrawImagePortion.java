/*
 * Implements a graphics-list method that draws part of an image at a given position and size.
 * doMethod casts the receiver to GraphicsExpressionList and forwards the image, four unit
 * placement values and four pixel bounds to drawImagePortion. That method converts the bounds to
 * integers, builds a new ImageExpression with the placement and an IntRect of the pixel bounds,
 * and appends it to the list. The placement and pixel conversions both run before the image type
 * is checked.
 */
package calrira.graphics;

import calrira.errors.ConformanceException;
import calrira.errors.InvalidNumberException;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.EvaluationConformanceException;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.VoidExpression;
import calrira.function.BuiltinFunctions;
import calrira.function.NineArgMethod;
import calrira.graphics.GraphicsExpressionList.GraphicsFunctions;
import calrira.interval.IncomparableException;
import calrira.interval.NumericException;

class DrawImagePortion extends NineArgMethod {
   private final GraphicsFunctions graphicsFunctions;

   /** Special Draw Image Portion function for creating GraphicsExpressionList nodes.  */

   DrawImagePortion(GraphicsFunctions graphicsFunctions, boolean init) throws EvaluationConformanceException, ConversionException {
      super(init);
      this.graphicsFunctions = graphicsFunctions;
   }

   /**
    * Returns the void expression after appending one node to glist, or throws.
    */
   protected Expression drawImagePortion(Environment env, GraphicsExpressionList glist, 
                      Expression image, Expression xCoordinator, Expression yCoordinator, 
                      Expression widthCoordinator, Expression heightCoordinator, Expression leftImg, 
                      Expression rightImg, Expression bottomImg, 
                      Expression topImg) throws ExpressionException {

      // Placement values are converted before the try blocks, so requireUnit failures are not
      // rewrapped here.
      calrira.units.UnitValue x = BuiltinFunctions.requireUnit(xCoordinator);
      calrira.units.UnitValue y = BuiltinFunctions.requireUnit(yCoordinator);
      calrira.units.UnitValue width = BuiltinFunctions.requireUnit(widthCoordinator);
      calrira.units.UnitValue height = BuiltinFunctions.requireUnit(heightCoordinator);

      int left;
      int right;
      int bottom;
      int top;

      // Each pixel bound must convert to an int; a non-integer value such as 2.5 stops the call
      // with ConversionException before anything is appended.
      try {
         left = BuiltinFunctions.toInt(leftImg);
         right = BuiltinFunctions.toInt(rightImg);
         bottom = BuiltinFunctions.toInt(bottomImg);
         top = BuiltinFunctions.toInt(topImg);
      } catch (InvalidNumberException e) {
         throw new ConversionException("In graphics.draw: pixel values of image portion to be drawn should be integers.", this);
      }

      if (image instanceof ImageExpression) {
         try {
            // The IntRect takes the bounds in the order left, right, bottom, top, which matches
            // the argument order, not the usual left, top, right, bottom.
            ImageExpression imageExpr = new ImageExpression((ImageExpression)image, x, y,
                                                          width, height, new IntRect(left, right, bottom, top));
            glist.addChild(imageExpr);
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
         // Non-image input is rejected only after all placement and pixel values have been
         // converted.
         throw new ConversionException("Invalid object type passed to graphics.draw.  Type was " + image.getExpressionType(),
                                       image);
      }
   }

   protected Expression doMethod(Environment env, Expression a, Expression b, Expression c,
                          Expression d, Expression e, Expression f, Expression g, Expression h,
                          Expression i, Expression j) throws ExpressionException {
      // The receiver cast throws ClassCastException if it is not a GraphicsExpressionList.
      return drawImagePortion(env, (GraphicsExpressionList) a, b, c, d, e, f, g, h, i, j);
   }
}
