package calrira.graphics;

import calrira.errors.ConformanceException;
import calrira.interval.IncomparableException;
import calrira.interval.NumericException;
import calrira.units.UnitMath;
import calrira.units.UnitValue;

/**
 * A path segment given by a type name and its points: "moveTo" and "line" (the point reached),
 * "quadratic" (control point, end point), "cubic" (two control points, end point), "ellipse" (two
 * opposite corners of the box it is inscribed in) and "close" (no points).
 */
public class NamedPathSegment implements PathSegment {
    private final String type;
    private final Point2[] points;

    /**
     * The type name is kept as given, so that renderers may compare it with string literals.
     */
    public NamedPathSegment(String type, Point2[] points) {
        this.type = type;
        // Null becomes no points, so the count is 0 and the bounds are null. The array is stored
        // as is, not copied.
        this.points = (points == null) ? new Point2[0] : points;
    }

    public String getType() {
        return type;
    }

    public int getPointCount() {
        return points.length;
    }

    public Point2 getPoint(int i) {
        return points[i];
    }

    public Point2 getEndPoint() {
        // An ellipse's points are corners of its box, not a place the path reaches, so it has no
        // end point.
        if (points.length == 0 || "ellipse".equals(type))
            return null;
        return points[points.length - 1];
    }

    /**
     * Lines, Bezier curves (which lie inside the hull of their points) and ellipses (given by
     * their box) are enclosed by their points.
     */
    public boolean isCurved() {
        return false;
    }

    /**
     * Returns the box spanned by the segment's points, or null for a segment without points.
     */
    public BoundingBox getBoundingBox() throws ConformanceException, NumericException, IncomparableException {
        if (points.length == 0)
            return null;

        UnitValue minX = points[0].getX();
        UnitValue maxX = minX;
        UnitValue minY = points[0].getY();
        UnitValue maxY = minY;

        for (int i = 1; i < points.length; i++) {
            UnitValue x = points[i].getX();
            UnitValue y = points[i].getY();
            // Each axis is bounded separately, so the box corners need not be points. Example:
            // (0,3) and (2,1) give the box from (0,1) to (2,3).
            if (UnitMath.compareUnits(x, minX) < 0) minX = x;
            if (UnitMath.compareUnits(x, maxX) > 0) maxX = x;
            if (UnitMath.compareUnits(y, minY) < 0) minY = y;
            if (UnitMath.compareUnits(y, maxY) > 0) maxY = y;
        }

        // The argument order is minX, minY, maxX, maxY, not two points as x,y pairs.
        return new BoundingBox(minX, minY, maxX, maxY);
    }

    public Object getExtraData() {
        return null;
    }

    public String toString() {
        return "PathSegment[" + type + ", " + points.length + " points]";
    }
}
