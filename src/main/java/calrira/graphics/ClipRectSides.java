/*
 * Implements a graphics-list method that appends a rectangular clip given by two corner points.
 * doMethod casts the receiver to GraphicsExpressionList and passes four unit arguments to
 * clipRectSides. That method derives width and height from the corner differences, wraps a
 * RectangleShape anchored at the first corner in a ClipObject, and appends it to the list,
 * returning the void expression.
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
import calrira.function.FourArgMethod;
import calrira.graphics.GraphicsExpressionList.GraphicsFunctions;
import calrira.interval.IncomparableException;
import calrira.interval.NumericException;

class ClipRectSides extends FourArgMethod {
   private final GraphicsFunctions graphicsFunctions;

   /** This expression exists to add a clipping rectangle to the current graphics.

    It takes four arguments, the coordinates of two opposite corners:
                   x1, y1, x2, y2. */

   ClipRectSides(GraphicsFunctions graphicsFunctions, boolean init) throws ConversionException, EvaluationConformanceException {
      super(init);
      this.graphicsFunctions = graphicsFunctions;
   }

   /**
    * The list is changed in place and the return is always the void expression unless an exception
    * is thrown.
    */
   protected Expression clipRectSides(Environment env, GraphicsExpressionList glist,
                                      Expression x1Arg, Expression y1Arg, Expression x2Arg,
                                      Expression y2Arg) throws ExpressionException {
      try {
         // Arguments are converted in the order x1, x2, y1, y2, not argument order, which decides
         // which bad argument fails first; all conversions are inside the try.
         calrira.units.UnitValue x1 = BuiltinFunctions.requireUnit(x1Arg);
         calrira.units.UnitValue x2 = BuiltinFunctions.requireUnit(x2Arg);
         calrira.units.UnitValue y1 = BuiltinFunctions.requireUnit(y1Arg);
         calrira.units.UnitValue y2 = BuiltinFunctions.requireUnit(y2Arg);

         // Size is second corner minus first: x1=2, x2=7 gives width 5, with the rectangle
         // anchored at (x1, y1).
         calrira.units.UnitValue width = calrira.units.UnitMath.subtract(x2, x1);
         calrira.units.UnitValue height = calrira.units.UnitMath.subtract(y2, y1);

         // The null fills the slot where FillRectSize passes the list's paint.
         RectangleShape rs = new RectangleShape(x1, y1, width, height, true, null);
         ClipObject co = new ClipObject(rs);
         glist.addChild(co);

      } catch (ConformanceException e) {
         throw new EvaluationConformanceException("graphics.clipRectSides: Conformance Exception",
                          e, this, env);
      } catch (NumericException e) {
         // Numeric and incomparable failures both become ConversionException with only the
         // original message.
         throw new ConversionException(e.toString(), this);
      } catch (IncomparableException e) {
         throw new ConversionException(e.toString(), this);
      }

      return VoidExpression.INSTANCE;
   }

   protected Expression doMethod(Environment env, Expression a, Expression b, Expression c,
                          Expression d, Expression e) throws ExpressionException {
      // The receiver cast throws ClassCastException if it is not a GraphicsExpressionList.
      return clipRectSides(env, (GraphicsExpressionList) a, b, c, d, e);
   }

}
