package calrira.graphics;

import calrira.errors.ConformanceException;
import calrira.expr.Environment;
import calrira.expr.ExpressionException;
import calrira.interval.IncomparableException;
import calrira.interval.NumericException;
import calrira.units.UnitMath;
import calrira.units.UnitValue;
import calrira.units.UnitValue2;

/**
 * Factory methods for creating PathSegment objects.
 */
public class SegmentFactory {

	/** A commonly-repeated path segment, so we define a single static instance here. */
	private static final NamedPathSegment CLOSE_SEGMENT =
		new NamedPathSegment("close", null);

	/**
	 * Create and return a PathSegment of the given type with the given set
	 * of parameters and extras.
	 *
	 * @param type The type of segment to return (as a String)
	 * @param params An array of the parameters to the segment.
	 * @param extras A set of additional parameters for any of the possible types.  May be null
	 *               for simple named segments.
	 */
	public static PathSegment create(String type, Point2[] params, Object extras) {
		// With no extras, any type name is accepted without validation.
		if (extras == null) {
			return new NamedPathSegment(type, params);
		} else if (type.equals("ellipticalArc")) {
			// The type is compared case-sensitively, and a null type throws NullPointerException
			// here, though it is accepted when extras is null.
			return new PathExtras(params, extras);
		} else {
			// Any other type with extras is logged and yields null, which callers must handle.
			System.err.println("SegmentFactory.create: Unhandled type " + type);
		}

		// Reached only for a type with extras that is not ellipticalArc.
		return null;
	}

	/**
	 * Create and return a PathSegment representing a line to the point
	 */
	public static PathSegment line(Point2 toPoint)
	{
		// Each call allocates its own one-element array, so segments never share a point array.
		return new NamedPathSegment("line", new Point2[] {toPoint} );
	}

	/**
	 * Create and return a PathSegment representing an absolute movement to the point.
	 */
	public static PathSegment moveTo(Point2 p) {
		return new NamedPathSegment("moveTo", new Point2[] {p});
	}


	/**
	 * Create and return a PathSegment representing a quadratic Bezier curve to the point.
	 */
	public static PathSegment quadratic(Point2 controlPt, Point2 endPt)
	{
		// The control point comes first and the end point second, in the order the parameters are
		// taken.
		return new NamedPathSegment("quadratic",
									new Point2[] {controlPt,endPt} );
	}

	/**
	 * Create and return a PathSegment representing a cubic Bezier curve to the point.
	 */
	public static PathSegment cubic(Point2 controlPt1, Point2 controlPt2, Point2 endPt)
	{
		// Both control points come before the end point, in the order the parameters are taken.
		return new NamedPathSegment("cubic",
									new Point2[] {controlPt1,controlPt2, endPt} );
	}

	/**
	 * Create a NamedPathSegment to an ellipse inscribed in the specified
	 * rectangle.
	 */
	private static PathSegment ellipse(Point2 topLeft, Point2 topRight) {
		// The second point is the corner opposite the first, as ellipseBetween passes it.
		return new NamedPathSegment("ellipse", new Point2[] {topLeft, topRight});
	}

	/**
	 * Create an ellipse path segment for the ellipse centered at the given
	 * center point with the specified width and height.
	 */
	public static PathSegment ellipseCentered(UnitValue x, UnitValue y, UnitValue width, UnitValue height)
		throws ConformanceException, NumericException, IncomparableException {

		// For a center x of 10 and a width of 4, the box spans x from 8 to 12.
		UnitValue halfWidth = UnitMath.halve(width);
		UnitValue halfHeight = UnitMath.halve(height);

		UnitValue startX = UnitMath.subtract(x, halfWidth);
		UnitValue startY = UnitMath.subtract(y, halfHeight);

		UnitValue endX = UnitMath.add(x, halfWidth);
		UnitValue endY =  UnitMath.add(y, halfHeight);

		// ellipseBetween still reorders the corners, so a negative width or height also works.
		return ellipseBetween(startX, startY, endX, endY);

	}

	/**
	 * Create an ellipse path segment for the axis-aligned ellipse
	 * bounded underneath the box:
	 * [[ x0,y0], [x1,y1]]
	 */
	public static PathSegment ellipseBetween(UnitValue x0, UnitValue y0, UnitValue x1, UnitValue y1)
		throws ConformanceException, NumericException, IncomparableException {
		// The ellipse that we enclose is represented as an axis-
		// aligned rectangle.
		UnitValue temp;

		// Ensure that x0 and y0 represent the upper left of the rectangle,
		// and x1 and y1 represent the lower right.
		if (UnitMath.compareUnits(x0,x1) > 0) {
			// Swapping lets callers give the corners in any order.
			temp = x0; x0 = x1; x1 = temp;
		}
		// After both swaps x0 <= x1 and y0 <= y1; equal values give a zero-width or zero-height
		// box.
		if (UnitMath.compareUnits(y0,y1) > 0) {
			temp = y0; y0 = y1; y1 = temp;
		}

		return SegmentFactory.ellipse(new Point2(x0,y0),
										  new Point2(x1,y1));
	}

	/**
	 * Create an ellipse path segment for the axis-aligned ellipse
	 * bounded underneath the box:
	 * [ x, y, width, height ]
	 */
	public static PathSegment ellipseFromCornerSize(UnitValue x, UnitValue y, UnitValue width, UnitValue height)
		throws ConformanceException, NumericException, IncomparableException {
		// A negative size still works, because ellipseBetween reorders the corners. For x=5 and
		// width=-2, the box spans 3 to 5.
		return ellipseBetween(x, y,
							  UnitMath.add(x, width),
							  UnitMath.add(y, height));

	}

	/**
	 * Create a circular arc segment from the start point around the given
	 * center, sweeping the given angle; the radius is the distance from the
	 * center to the start point.
	 */
	public static PathSegment arcTo(Point2 startPoint,
									UnitValue centerX,
									UnitValue centerY,
									UnitValue sweepAngle,
									Environment env)
		throws ConformanceException, NumericException, IncomparableException, ExpressionException {

		UnitValue startX = startPoint.getX();
		UnitValue startY = startPoint.getY();

		// Squared offsets along each axis from the start point to the center.
		UnitValue xdiff2 = UnitMath.square(UnitMath.subtract(centerX,startX));
		UnitValue ydiff2 = UnitMath.square(UnitMath.subtract(centerY,startY));

		UnitValue distanceSquared = UnitMath.add(xdiff2, ydiff2);

		// The radius: the square root of the squared distance.
		UnitValue radius = UnitMath.power(distanceSquared, UnitMath.reciprocal(UnitValue2.TWO));

		// Passing the same radius for both axes makes the elliptical arc circular.
		return ellipticalArc(startPoint,
							 centerX, centerY,
							 radius, radius,
							 sweepAngle,
							 env);
	}

	/**
	 * This is the most general form to define an elliptical arc.  We start at the current point
	 * and draw an arc of the ellipse with the given center and radii, sweeping the given angle.
	 *
	 * @param startPoint the current starting point, from which the angle is measured.
	 * @param centerX the x coordinate of the center of the ellipse.
	 * @param centerY the y coordinate of the center of the ellipse.
	 * @param radiusX the horizontal radius of the ellipse.
	 * @param radiusY the vertical radius of the ellipse.
	 * @param sweepAngle An angle indicating how far to swing the angle.
	 * @param env an Environment to evaluate the various expressions.
	 */
	public static PathSegment ellipticalArc(Point2 startPoint,
											UnitValue centerX,
											UnitValue centerY,
											UnitValue radiusX,
											UnitValue radiusY,
											UnitValue sweepAngle,
											Environment env)
		throws ExpressionException {
		// All checking and conversion of the arguments is left to PathExtras.create.
		return PathExtras.create(startPoint, centerX, centerY, radiusX, radiusY, sweepAngle, env);
	}

	/**
	 * Return the shared path segment that closes the path.
	 */
	public static PathSegment getCloseSegment() {
		// Every call returns the same instance, so a change to it would show in every path using
		// it.
		return CLOSE_SEGMENT;
	}
	/**
	 * Returns the shared segment that closes the path.
	 */
	public static PathSegment close() {
		// Same shared instance as getCloseSegment.
		return getCloseSegment();
	}

	/**
	 * Returns a segment drawing a line from the current point to the given point.
	 */
	public static PathSegment lineTo(Point2 toPoint) {
		// Same segment as line.
		return line(toPoint);
	}

	/**
	 * Returns a quadratic Bezier segment through the control point to the end point.
	 */
	public static PathSegment quadraticTo(Point2 controlPt, Point2 endPt) {
		// Same segment as quadratic.
		return quadratic(controlPt, endPt);
	}

	/**
	 * Returns a cubic Bezier segment through both control points to the end point.
	 */
	public static PathSegment cubicTo(Point2 controlPt1, Point2 controlPt2, Point2 endPt) {
		// Same segment as cubic.
		return cubic(controlPt1, controlPt2, endPt);
	}

	/**
	 * Returns an ellipse inscribed in the box with the given sides: left, top, right, bottom.
	 */
	public static PathSegment ellipseSides(UnitValue left, UnitValue top, UnitValue right, UnitValue bottom)
		throws ConformanceException, NumericException, IncomparableException {
		// The sides are passed as two corners; since ellipseBetween reorders them, swapped sides
		// also work.
		return ellipseBetween(left, top, right, bottom);
	}

	/**
	 * Returns an ellipse inscribed in the box with corner (x, y) and the given width and height.
	 */
	public static PathSegment ellipseSize(UnitValue x, UnitValue y, UnitValue width, UnitValue height)
		throws ConformanceException, NumericException, IncomparableException {
		// Same as ellipseFromCornerSize, so a negative size is allowed.
		return ellipseFromCornerSize(x, y, width, height);
	}

	/**
	 * Returns an ellipse centered on (x, y) with the given width and height.
	 */
	public static PathSegment ellipseCenter(UnitValue x, UnitValue y, UnitValue width, UnitValue height)
		throws ConformanceException, NumericException, IncomparableException {
		// Same as ellipseCentered.
		return ellipseCentered(x, y, width, height);
	}

	/**
	 * Returns a circular arc from the start point around the center (centerX, centerY), sweeping
	 * the given angle.
	 */
	public static PathSegment circularArc(Point2 startPoint, UnitValue centerX, UnitValue centerY,
										  UnitValue sweepAngle, Environment env)
		throws ConformanceException, NumericException, IncomparableException, ExpressionException {
		// Same as arcTo; the radius is the distance from the center to the start point.
		return arcTo(startPoint, centerX, centerY, sweepAngle, env);
	}
}
