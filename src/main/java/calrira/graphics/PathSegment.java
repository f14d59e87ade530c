package calrira.graphics;

import calrira.errors.ConformanceException;
import calrira.interval.IncomparableException;
import calrira.interval.NumericException;

/**
 * One segment of a GeneralPath2: a move, line, quadratic or cubic curve, ellipse, elliptical arc
 * or close, given by its type name and its points.
 */
public interface PathSegment {
    /**
     * Returns the type name: "moveTo", "line", "quadratic", "cubic", "ellipse", "ellipticalArc"
     * or "close".
     */
    public String getType();

    /** Returns the number of points that define the segment. */
    public int getPointCount();

    /** Returns the i-th point of the segment. */
    public Point2 getPoint(int i);

    /**
     * Returns the point where the segment leaves the current point, or null if the segment has
     * none (a close or a whole ellipse).
     */
    public Point2 getEndPoint();

    /**
     * Returns true if the segment's points do not enclose it, so that its bounds must come from
     * getBoundingBox.
     */
    public boolean isCurved();

    /** Returns the bounds of the drawn segment. */
    public BoundingBox getBoundingBox() throws ConformanceException, NumericException, IncomparableException;

    /** Returns the extra data of the segment beyond its points, or null. */
    public Object getExtraData();
}
