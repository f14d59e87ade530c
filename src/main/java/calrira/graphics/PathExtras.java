/*
 * Builds an elliptical-arc path segment from a start point, centre, radii and sweep angle. Five
 * points are stored in a fixed order: centre, start, low and high corners of the ellipse's box,
 * and arc end. Alongside them, ArcData holds the start and sweep angles as plain radians. Angles
 * use y measured as cy minus y, so the end point is centre plus (cos·rx, −sin·ry). The bounding
 * box is computed lazily, by interval arithmetic over the swept angle range, and then cached.
 */
package calrira.graphics;

import calrira.errors.ConformanceException;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.ExpressionException;
import calrira.function.Atan2Function;
import calrira.interval.Approximation;
import calrira.interval.IncomparableException;
import calrira.interval.Interval;
import calrira.interval.Numeric;
import calrira.interval.NumericException;
import calrira.interval.NumericMath;
import calrira.units.UnitMath;
import calrira.units.UnitValue;

/**
 * The class which represents elliptical-arc path segments.
 */
public class PathExtras extends NamedPathSegment {
  private ArcData arc;
  /**
   * Cached result of computeBounds; null until first asked for.
   */
  private BoundingBox bounds = null;

  public PathExtras(Point2[] pts, Object extra) {
    super("ellipticalArc", pts);
    arc = (ArcData)extra;
  }

  public static PathExtras create(Point2 start, UnitValue cx, UnitValue cy,
                                  UnitValue rx, UnitValue ry, 
                                  UnitValue angle, Environment env)
    throws ExpressionException {

    try {
      UnitValue sx = start.getX();
      UnitValue sy = start.getY();

      UnitValue x0 = UnitMath.subtract(sx, cx);  //relative x0
      // Subtracting in this order flips y, so an angle of a quarter turn points toward smaller y.
      UnitValue y0 = UnitMath.subtract(cy, sy);  // relative y0

      UnitValue lowx = UnitMath.subtract(cx, rx);  // low x for ellipse bounding box
      UnitValue highx = UnitMath.add(cx, rx);  // high x for ellipse bounding box

      UnitValue lowy = UnitMath.subtract(cy, ry);  // low y for ellipse bounding box
      UnitValue highy = UnitMath.add(cy, ry);  // high y for ellipse bounding box

      UnitValue radian = GraphicsUtils.getRadian(env);
   
      // Angle (in radians) that the start point is at along the ellipse.
      UnitValue startAngle = Atan2Function.atan2(y0, x0, radian, env);  //angle in radians

      double startAngleScalar = UnitMath.toDouble(startAngle);

      // Both the computed start angle and the given sweep must conform to radians, otherwise a
      // ConversionException is thrown.
      if (!UnitMath.conforms(startAngle, radian) || !UnitMath.conforms(angle, radian))
         throw new ConversionException("EllipticalArcPathSegment:  Angle does not have dimensions of an angle.", null);

      // Angle (in radians) that the end point is at along the ellipse.
      UnitValue ea = UnitMath.add(startAngle, angle);
      // Dividing by the radian unit leaves a dimensionless number that cos and sin accept.
      UnitValue endAngle = UnitMath.divide(ea, radian);
   
      Numeric endAngleNum = endAngle.getUnitObject();

      // Continuing the example, a sweep of π/2 gives an end angle of π/2, so ex=cx and ey=cy−ry.
      UnitValue ex = UnitMath.add( 
         UnitMath.multiplyByUnit(
         NumericMath.cos(endAngleNum),
         rx),cx);

      UnitValue ey = UnitMath.subtract(      cy,
         UnitMath.multiplyByUnit(
         NumericMath.sin(endAngleNum),
         ry));

      double sweepAngleScalar = UnitMath.toDouble(UnitMath.divide(angle, radian));

      Point2 center = new Point2(cx, cy);
      Point2 boxStart = new Point2(lowx, lowy);
      Point2 boxEnd = new Point2(highx, highy);
      Point2 arcEnd = new Point2(ex, ey);

      // computeBounds reads this order by index: 0 is the centre, 2 and 3 are the box corners.
      return new PathExtras(new Point2[] {center, start, boxStart, boxEnd,
                                  arcEnd},
                                  new EllipticalArc.ArcData(startAngleScalar, sweepAngleScalar));
   } catch (ConformanceException ce) {
      throw new ConversionException(
         "EllipticalArcPathSegment:  Conformance exception in construction.\n"
      + "  " + ce, null);
   } catch (NumericException ne) {
      throw new ConversionException(
         "EllipticalArcPathSegment:  Numeric exception in construction.\n"
      + "  " + ne, null);
   }
  }


  public boolean isCurved() {
   return true;
  }


   public BoundingBox getBoundingBox() throws ConformanceException, 
                                              NumericException, 
                                              IncomparableException {
      // The null test skips the synchronized call once bounds exist; computeBounds tests again
      // under the lock.
      if (bounds == null)
         computeBounds();

      return bounds;
   }

   private synchronized void computeBounds() throws ConformanceException, 
                                             NumericException, 
                                             IncomparableException {
      if (bounds != null) return; // Somebody snuck in before us

      Point2 center = getPoint(0);
      Point2 boxStart = getPoint(2);
      Point2 boxEnd   = getPoint(3);

      UnitValue cx = center.getX();
      UnitValue cy = center.getY();

      UnitValue lowx = boxStart.getX();
      UnitValue lowy = boxStart.getY();

      UnitValue highx = boxEnd.getX();
      UnitValue highy = boxEnd.getY();

      UnitValue wx = UnitMath.subtract(highx, lowx);
      UnitValue wy = UnitMath.subtract(highy, lowy);

      // The radii are recovered as half the stored box width and height.
      UnitValue rx = UnitMath.half(wx);
      UnitValue ry = UnitMath.half(wy);

      // The bounds come from evaluating the ellipse over the interval of
      // angles that the arc sweeps through.
      double endAngleScalar = arc.startAngle + arc.sweepAngle;

      // An interval of angles makes cos and sin return their full range over the sweep rather than
      // only the endpoint values.
      Numeric ai = Interval.construct(new Approximation(arc.startAngle),
                                   new Approximation(endAngleScalar));

      UnitValue ex = UnitMath.add( UnitMath.multiplyByUnit( NumericMath.cos(ai), rx), cx);
      UnitValue ey = UnitMath.subtract( cy, UnitMath.multiplyByUnit(NumericMath.sin(ai), ry));

      // Example: start 0 and sweep π/2 give cos and sin ranges of [0,1], so x spans cx to cx+rx
      // and y spans cy−ry to cy.
      bounds = new BoundingBox(
        UnitMath.lowerBound(ex), UnitMath.lowerBound(ey),
        UnitMath.upperBound(ex), UnitMath.upperBound(ey));
  }


  /** Returns the arc's start angle and sweep angle. */
  public ArcData getArcParams() {
     return arc;
  }

  public Object getExtraData() { return getArcParams(); }

  /**
   * Plain mutable holder returned by getArcParams and getExtraData.
   */
  public static class ArcData {
     public double startAngle;
     public double sweepAngle;
     /** The sweep angle again, under the name the renderers read. */
     public double extent;

     public ArcData(double startAngle, double sweepAngle) {
        this.startAngle = startAngle;
        this.sweepAngle = sweepAngle;
        this.extent = sweepAngle;
     }
  }
}
