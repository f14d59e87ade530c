package calrira.graphics;

import calrira.errors.ConformanceException;
import calrira.expr.ArrayExpression;
import calrira.expr.BasicListExpression;
import calrira.expr.ConversionException;
import calrira.expr.EnumerableExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionEnumerator;
import calrira.expr.ExpressionException;
import calrira.expr.NonterminalExpression;
import calrira.expr.UnitExpression2;
import calrira.interval.Constants;
import calrira.interval.IncomparableException;
import calrira.interval.Numeric;
import calrira.interval.NumericException;
import calrira.interval.NumericMath;
import calrira.units.Metadata;
import calrira.units.UnitFactory;
import calrira.units.UnitMath;
import calrira.units.UnitPower;
import calrira.units.UnitValue;
import calrira.units.UnitValue2;

import java.util.Vector;

/**
 * A list of two-dimensional points, with a cached bounding box and
 * centroid.
 */

public class PointList {
	/** A Vector of Point2 objects */
	private Vector points;


	/** Extents */
	private BoundingBox bounds;
	/**
	 * Built only when clip is off and a clip value is set; getBounds prefers it over bounds
	 * whenever it is non-null.
	 */
	private BoundingBox clippedBounds;
	private boolean boundsDirty;
	private boolean clip;
	private UnitValue clipValue;

	/* The number of points covered by the current bounds. */
	private int computedCount;

	/**
	 * An empty list has no bounds to compute, so nothing starts out dirty.
	 */
	public PointList() {
		points = new Vector();
		clipValue = null;
		clip = false;
		bounds = null;
		clippedBounds = null;
		boundsDirty = false;
		computedCount = 0;
	}

	/**
	 * Vector.clone is shallow, so both lists share the same Point2 objects; the bounds and outline
	 * are recomputed for the copy.
	 */
	public PointList(PointList q, boolean clip) {
		points = (Vector)q.points.clone();
		clipValue = null;
		this.clip = clip;
		bounds = null;
		clippedBounds = null;
		boundsDirty = true;
		computedCount = 0;
	}

	public PointList(EnumerableExpression list, Environment env) throws ConversionException,
		ExpressionException {
		// Every element must be a two-dimensional point given as an array expression; anything
		// else aborts the constructor.
		ExpressionEnumerator nexts = list.getEnumeration(env);
		points = new Vector();
		Expression v;

		try {

			while ( (v = nexts.getNext(env)) != null) {
				if (!(v instanceof ArrayExpression)) {
					throw new ConversionException("CalriraPointList constructor requires a list" +
												  " of two-dimensional points.  Argument was " + v,
												  v);
				}

				points.addElement(new Point2( (ArrayExpression)v));
			}
		} finally {
			// Releases the enumerator even when a conversion throws part way through.
			nexts.dispose();
		}

		clipValue = null;
		clip = false;
		bounds = null;
		clippedBounds = null;
		boundsDirty = true;
		computedCount = 0;
	}

	/*
	 * Takes x and y unit values
	 */
	public void addPoint(UnitValue x, UnitValue y) throws ConformanceException,
		NumericException, IncomparableException {
			// The bounds resume from computedCount, so appending only extends them; the outline is
			// recomputed in full.
			boundsDirty = true;
			outlineDirty = true;
			points.addElement(new Point2(x,y));
	}

	/**
	 * Adds an existing point.
	 */
	public void addPoint(Point2 p) throws ConformanceException,
		NumericException, IncomparableException {
			boundsDirty = true;
			outlineDirty = true;
			points.addElement(p);
	}

	public int pointCount() {
		return points.size();
	}

	public Point2 getPoint(int index) {
		return (Point2)points.elementAt(index);
	}

	/**
	 * Only the bounds are marked dirty; the outline does not depend on clipping.
	 */
	public void setClip(UnitValue clipValue, boolean clip) {
		this.clipValue = clipValue;
		this.clip = clip;
		boundsDirty = true;
	}

	public BoundingBox getBounds() {
		if (boundsDirty) {
			updateBounds();
		}

		if (clippedBounds != null) {
			return clippedBounds;
		}

		return bounds;
	}

	private synchronized void updateBounds() {
		if (!boundsDirty) {
			return;
		}

		int n = points.size();

		// An empty list leaves bounds null and the dirty flag set, so getBounds returns null until
		// a point is added.
		if (n == 0) {
			return;
		}

		// Find the extremes, continuing from the points already covered
		UnitValue left, right, top, bottom;

		// The first point seeds all four extremes, and the loop then starts at index 1.
		if (computedCount == 0 || bounds == null) {
			Point2 o = (Point2)points.elementAt(0);
			left = right = o.getX();
			top = bottom = o.getY();
			computedCount = 1;
		} else {
			// Resumes from the extremes already found, so only the newly appended points are
			// scanned.
			left = bounds.getLeft();
			right = bounds.getRight();
			top = bounds.getTop();
			bottom = bounds.getBottom();
		}

		try {
			for (int i=computedCount; i<n; i++) {
				Point2 p = (Point2)points.elementAt(i);

				// Points whose units do not conform make compareUnits throw; the error is
				// logged below.
				UnitValue x = p.getX();
				UnitValue y = p.getY();

				// Since left is never greater than right, one point cannot be both a new minimum
				// and a new maximum, so else-if is enough. The same holds for y.
				if (UnitMath.compareUnits(x, left) < 0) {
					left = x;
				} else if (UnitMath.compareUnits(x, right) > 0) {
					right = x;
				}

				// top holds the smallest y and bottom the largest.
				if (UnitMath.compareUnits(y, top) < 0) {
					top = y;
				} else if (UnitMath.compareUnits(y, bottom) > 0) {
					bottom = y;
				}
			}

			computedCount = n;

			bounds = new BoundingBox(left, top, right, bottom);

			if ((!clip) && (clipValue != null)) {
				clippedBounds = new BoundingBox(left, top, right, bottom, clipValue, clip);
			} else {
				clippedBounds = null;
			}
		} catch (ConformanceException ce) {
			// Errors are only logged; the dirty flag is still cleared, so the bounds are not
			// retried until another point is added.
			System.err.println("CalriraPointList: " + "Error in calculating bounding box:\n " + ce);
		} catch (NumericException ne) {
			System.err.println("CalriraPointList: " + "Error in calculating bounding box:\n " + ne);
		} catch (IncomparableException ice) {
			System.err.println("CalriraPointList: " + "Error in calculating bounding box:\n " + ice);
		}

		boundsDirty = false;
	}

	/**
	 * Returns a new list and leaves this one unchanged. The new list carries no clip settings.
	 */
	public PointList transform(UnitValue scaleX, UnitValue scaleY,
							   UnitValue translateX, UnitValue translateY)
		throws NumericException, ConformanceException,
			IncomparableException {
		PointList expl = new PointList();
		int i, n;

		n = pointCount();

		for (i=0; i<n; i++) {
			Point2 point = getPoint(i);
			point = point.adjust(scaleX, scaleY, translateX, translateY);

			expl.addPoint(point);
		}

		return expl;
	}

	/**
	 * A class representing the center of mass of this polygon and its
	 * total area.
	 */
	public class Outline {
		/** The position of the center of mass of the polygon */
		public Point2 centroid;

		/**
		 * The total non-signed (absolute value) area of the polygon.
		 */
		UnitValue area;

	}

	/** The cached outline for the polygon */
	private Outline outline = null;

	/** True if the cached outline is dirty */
	private boolean outlineDirty = true;

	/**
	 * Returns the outline of this polygon as a Outline object (the
	 * position and area of the center of mass.
	 *
	 * This stores a cached version of the outline, so it can be called
	 * freely.
	 */
	public synchronized Outline getOutline() throws NumericException {
		// The zero- and one-point cases never clear the flag, so they are re-evaluated on every
		// call.
		if (!outlineDirty) {
			return outline;
		}

		// Compute the centroid and area of a (possibly non-convex) polygon.

		if (outline == null) {
			// The same Outline object is reused and overwritten, so earlier callers see its fields
			// change.
			outline = new Outline();
		}

		int numPoints = points.size();

		if (numPoints == 0) {
			outline.centroid = null;
			outline.area = UnitValue2.ZERO;
			return outline;
		}

		if (numPoints == 1) {
			// Just return the point for the outline.
			outline.centroid = (Point2)points.elementAt(0);
			outline.area = UnitValue2.ZERO;
			return outline;
		}

		Point2 o = (Point2)points.elementAt(0);
		// Units come from the first point only. Every point is taken to share these dimensions.
		Metadata xMeta = o.getX().getDimensions();
		Metadata yMeta = o.getY().getDimensions();
		// Area carries the dimensions of x times y.
		Metadata netMeta = UnitFactory.add(xMeta, yMeta);

		Numeric scaleSum = Constants.ZERO;
		Numeric centerY = Constants.ZERO;
		Numeric area = Constants.ZERO;

		// Shoelace sums over every edge, including the closing edge from the last vertex back to
		// the first.
		for (int i = 0; i <= numPoints - 1; i++) {
			Point2 p1 = (Point2)points.elementAt(i);
			Numeric x1 = p1.getX().getUnitObject();
			Numeric y1 = p1.getY().getUnitObject();

			int j = i + 1;

			if (j == numPoints) {
				j = 0;
			}

			Point2 p2 = (Point2)points.elementAt(j);
			Numeric x2 = p2.getX().getUnitObject();
			Numeric y2 = p2.getY().getUnitObject();

			// Cross product of the edge's endpoints, twice the signed area of the triangle it
			// forms with the origin.
			Numeric scale = NumericMath.subtract(NumericMath.multiply(x1, y2),
												 NumericMath.multiply(x2, y1));

			scaleSum = NumericMath.add(scaleSum,
									   NumericMath.multiply(scale,
															NumericMath.add(x1, x2)));

			centerY = NumericMath.add(centerY,
									  NumericMath.multiply(scale,
														   NumericMath.add(y1, y2)));

			area = NumericMath.add(area, scale);

		}

		// Signed area, whose sign follows the winding direction. For the unit square
		// (0,0),(1,0),(1,1),(0,1), the crosses are 0,1,1,0, their sum is 2, and the area is 1.
		Numeric area2 = NumericMath.divide(area, Constants.TWO);

		// Cx = sum((x1+x2)*cross) / (6*A). For the unit square this is 3/6 = 0.5. The signs of
		// numerator and area cancel, so either winding gives the same centroid.
		Numeric center2x = NumericMath.divide(scaleSum, NumericMath.multiply(area2, Constants.SIX));

		Numeric center2y = NumericMath.divide(centerY, NumericMath.multiply(area2, Constants.SIX));

		outline.centroid = new Point2(UnitPower.of(center2x, xMeta),
									 UnitPower.of(center2y, yMeta));

		// Only the reported area is made non-negative; the centroid used the signed value.
		outline.area = UnitPower.of(NumericMath.abs(area2), netMeta);

		outlineDirty = false;

		return outline;
	}

	/**
	 * Convert a polygon to a Calrira expression which, when evaluated,
	 * will be a list of the vertices.
	 */
	public BasicListExpression toExpression() {
		int numPoints = points.size();

		BasicListExpression expr =
			new BasicListExpression(numPoints);

		// Each vertex becomes a two-element list [x, y], in the list's order.
		for (int i=0; i<numPoints; i++) {
			Point2 p = (Point2)points.elementAt(i);

			NonterminalExpression point =
				new BasicListExpression(2);

			point.addChild(UnitExpression2.fromUnit(p.getX()));
			point.addChild(UnitExpression2.fromUnit(p.getY()));

			expr.addChild(point);
		}

		return expr;
	}
	/** The number of points; the same as pointCount. */
	public int getPointCount() {
		return pointCount();
	}

	/** The number of points; the same as pointCount. */
	public int size() {
		return pointCount();
	}

	/** The bounds of the points; the same as getBounds. */
	public BoundingBox getBoundingBox() {
		return getBounds();
	}

	/**
	 * Sets the stroke width that widens the bounds of an open outline; the same as setClip.
	 */
	public void accept(UnitValue stroke, boolean closed) {
		setClip(stroke, closed);
	}

	/** The centroid and area of the polygon; the same as getOutline. */
	public Outline getCentroidAndArea() throws NumericException {
		return getOutline();
	}
}
