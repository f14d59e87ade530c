package calrira.graphics;

import calrira.rewrite.Context;
import calrira.errors.ConformanceException;
import calrira.expr.Accessor;
import calrira.expr.ArgumentIndexException;
import calrira.expr.BasicListExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.GraphicsExpression;
import calrira.expr.ListExpression;
import calrira.expr.UnitExpression2;
import calrira.function.ClassInfo;
import calrira.function.FunctionSource;
import calrira.interval.IncomparableException;
import calrira.interval.NumericException;
import calrira.userclass.ObjectValue;
import calrira.userclass.SelfWrapper;
import calrira.units.UnitMath;
import calrira.units.UnitValue;

import java.util.Vector;

/**
 * This is an expression which represents a graphical General Path.
 */

public class GeneralPath2
implements GraphicNode, GraphicsExpression, ObjectValue, PointConsumer, ScalableShape{
    /** True if this shape should be closed, false otherwise. */
    private boolean closed;

    /**
     * The segments which comprise elements of this path.
     */
    private Vector segments;

    /** The true bounding box of this path, for drawing. */
    private BoundingBox boundsCache;

    /**
     * The bounding box padded by the width of the line, but only if
     * accept() has been called and the shape is NOT closed; otherwise
     * this is null.
     */
    private BoundingBox filledBounds;

    /**
     * True if the bounds are dirty and need to be recomputed.
     */
    private boolean boundsDirty;

    /**
     * If this is a non-null value, then accept() has been called to set
     * the line width.
     */
    private UnitValue offset;

    /**
     * The number of segments whose bounds have already been computed.
     */
    private int boundsSegmentCount;

    /**
     * Cached instance frame.
     */
    private SelfWrapper evalCache;

    private static final GeneralPathFunctions FUNCTIONS = new GeneralPathFunctions();

    public static final String TYPE_NAME = "GeneralPath";

    /**
     * Create a GeneralPath with nothing in it.
     * Use add() to add items.
     */
    public GeneralPath2(boolean isClosed) {
        this.closed = isClosed;

        evalCache = null;

	segments = new Vector();

        offset = null;
	boundsCache = null;
        filledBounds = null;
	boundsDirty = false;
	boundsSegmentCount = 0;
    }

    /**
     * Add a segment.
     *
     * @param seg The segment to add to the drawn shape.
     */
    public void addSegment(PathSegment seg)
            throws ConformanceException, NumericException,
            IncomparableException {
        // Marking the bounds dirty makes the next getBounds() call fold in only segments from
        // boundsSegmentCount onward; earlier segments keep their cached extent.
        boundsDirty = true;
        segments.addElement(seg);
    }


    /**
     * Return the number of PathSegments in this GeneralPath.
     */
    public int segmentCount() {
        return segments.size();
    }


    /**
     * Return the specified PathSegment in this GeneralPath.
     */
    public PathSegment getSegment(int i) {
        return (PathSegment)segments.elementAt(i);
    }


    /**
     * Return the last point in the path.
     */
    public Point2 getLastPoint() {
        // This walks backward because some segments (a close, for example) may report no end
        // point; the first non-null end point found from the tail wins, and an empty path gives
        // null.
        int i = segmentCount()-1;
        Point2 p = null;

        for (; i>=0; i--) {
            PathSegment seg = (PathSegment) segments.elementAt(i);
            p = seg.getEndPoint();
            if (p != null) {
                return p;
            }
        }

        return null;
    }


    /**
     * Close the path.
     */
    public void closePath()
            throws ConformanceException, NumericException,
            IncomparableException {
        addSegment(SegmentFactory.close());
    }


    /**
     * Add a line to the specified point.
     */
    public void lineTo(UnitValue x, UnitValue y)
            throws ConformanceException, NumericException,
            IncomparableException {
        addSegment(SegmentFactory.lineTo(new Point2(x, y)));
    }


    /**
     * Move to the specified point.
     */
    public void moveTo(UnitValue x, UnitValue y)
            throws ConformanceException, NumericException,
            IncomparableException {
        addSegment(SegmentFactory.moveTo(new Point2(x, y)));
    }


    /**
     * Add a quadratic curve.
     */
    public void quadraticTo(UnitValue x1, UnitValue y1,
                            UnitValue x2, UnitValue y2)
            throws ConformanceException, NumericException,
            IncomparableException {
        addSegment(SegmentFactory.quadraticTo(new Point2(x1, y1),
                                              new Point2(x2, y2)));
    }


    /**
     * Add a circle/ellipse.
     */
    public void ellipseSides(UnitValue x1, UnitValue y1,
                             UnitValue width, UnitValue height)
            throws ConformanceException, NumericException,
            IncomparableException {
        addSegment(SegmentFactory.ellipseSides(x1, y1, width, height));
    }


    /**
     * Add a circle/ellipse.
     */
    public void ellipseSize(UnitValue x1, UnitValue y1,
                             UnitValue width, UnitValue height)
            throws ConformanceException, NumericException,
            IncomparableException {
        addSegment(SegmentFactory.ellipseSize(x1, y1, width, height));
    }


    /**
     * Add a circle/ellipse.
     */
    public void ellipseCenter(UnitValue x1, UnitValue y1,
                             UnitValue width, UnitValue height)
            throws ConformanceException, NumericException,
            IncomparableException {
        addSegment(SegmentFactory.ellipseCenter(x1, y1, width, height));
    }


    /**
     * Add a cubic curve.
     */
    public void cubicCurve(UnitValue x1, UnitValue y1,
                           UnitValue x2, UnitValue y2,
                           UnitValue x3, UnitValue y3)
        throws ConformanceException, NumericException, IncomparableException {
        addSegment(SegmentFactory.cubicTo(new Point2(x1, y1),
                                           new Point2(x2, y2),
                                           new Point2(x3, y3)));
    }


    /**
     * Add a circular arc section from the last point around the given center, sweeping the given
     * angle.
     */
    public void circularArc(UnitValue centerX, UnitValue centerY,
                            UnitValue sweepAngle,
                            Environment env)
            throws ConformanceException, NumericException,
            IncomparableException, ExpressionException {
        // The arc starts from getLastPoint(), which is null when no segment has an end point yet;
        // what happens then is left to SegmentFactory.circularArc.
        addSegment(SegmentFactory.circularArc(getLastPoint(), 
                                              centerX, centerY, sweepAngle, env));
    }

    //--------- Expression ----------

    public int getArgumentCount() {
        return segmentCount();
    }


    /**
     * Returns a flat list of the x and y coordinates of segment points.
     *
     * The index must be less than segmentCount().
     */
    public Expression getArgument(int index) throws ArgumentIndexException {
        // Only the upper bound is checked; every index below it, even a negative one, gives the
        // same list.
        if (index >= segmentCount()) {
            throw new ArgumentIndexException("Invalid child " + index + " requested for GeneralPathExpression.", this);
        }

        // The list's initial capacity is the segment count, though it receives two values (x then
        // y) per point.
        int segCount = segmentCount();

        ListExpression l = new BasicListExpression(segCount);

        for (int i = 0; i < segCount; i++) {
            // Each pass reads the segment at i, so the result holds every segment's coordinates
            // in path order.
            PathSegment seg = getSegment(i);
            int pointCount = seg.getPointCount();
            for (int p = 0; p < pointCount; p++) {
                Point2 pt = seg.getPoint(p);
                l.addChild(UnitExpression2.fromUnit(pt.getX()));
                l.addChild(UnitExpression2.fromUnit(pt.getY()));
            }
        }

        return l;
    }
    
    
    // --------------------------------------------------
    // --------------- Rendering ------------------------
    // --------------------------------------------------

    /**
     * Sets the line width, which is used to pad the bounding box.
     */
    public void accept(calrira.units.UnitValue offset) {
        this.offset = offset;
        // This assigns the field to itself, so accept() never changes whether the path is closed.
        closed = closed;

        // Recalculate bounds, if we need to
        boundsDirty = true;
    }


    public BoundingBox getBounds() {
        // recalc stuff
        if (boundsDirty) {
            computeBounds();
        }

        // The padded box takes priority; it is set only when the path is open and accept() has
        // supplied a width.
        if (filledBounds != null) {
            return filledBounds;
        } else {
            // This is still null when the path has no segments, because computeBounds returns
            // early in that case.
            return boundsCache;
        }
    }

    public GraphicNode getGraphics() {
        return this;
    }

    //---------- GraphicNode ----------

    /**
     * Returns true if the shape is supposed to be "closed", that is, not
     * a discontinuous line, but rather a single shape with a start and end
     * point.
     */
    public boolean isClosed() {
        return closed;
    }

    //----------- Expression ------------

    public boolean isConstant() {
        return false;
    }


    public Expression evaluate(Environment env) {
	return this;
    }

    
    /**
     * Returns true if the other expression is an GeneralPathExpression
     * with children which match ours.
     */
    public boolean matches(Expression o, Context context, Environment env,
                           boolean undoBindings) {
        if (o==this) return true;

        // If they're different operators, don't match.
        if (o.getOperatorName() != getOperatorName()) return false;

        try {
            // Compare each child of ours to corresponding one THEIRS.
            int segments = segmentCount();

            int seg;
            for (seg=0; seg<segments; seg++) {
                if (!getArgument(seg).matches(
                                              o.getArgument(seg), context, env, undoBindings)) {
                    return false;
                }
            }
        } catch (ArgumentIndexException aie) {
            return false;
        }

        // They match!    
        return true;
    }


    public Accessor getInstanceFrame(Environment env) {
        // The wrapper is created lazily and reused, so every call returns the same frame for this
        // path.
        if (evalCache == null) {
            evalCache = new SelfWrapper(this);
        }
        return evalCache;
    }


    public ClassInfo getMethods(Environment env) {
        return FUNCTIONS;
    }


    public boolean isInstanceOf(String name) {
        return name.equals(TYPE_NAME);
    }


    public void draw2(Renderer r) {
        r.drawGeneralPath(this, closed);
    }

    public GeneralPath2 transform(UnitValue xScale, UnitValue yScale, UnitValue xOffset,
                                  UnitValue yOffset)  throws NumericException, ConformanceException, IncomparableException {

        // The copy keeps the closed flag but not the line width, so its bounds are unpadded until
        // accept() is called on it.
        GeneralPath2 newPath = new GeneralPath2(closed);

        int segCount = segmentCount();

        for (int i=0; i<segCount; i++) {
            Point2[] pts = null;
            PathSegment seg = getSegment(i);
            int pointCount = seg.getPointCount();

            // Segments with no points leave pts null, and that null is passed to
            // SegmentFactory.create along with the segment's type and extra data.
            if (pointCount != 0) {
                pts = new Point2[pointCount];
            }

            for (int p=0; p<pointCount; p++) {
                Point2 pt = seg.getPoint(p);

                pts[p] = pt.adjust(xScale, yScale, xOffset, yOffset);
            }

            PathSegment copy = SegmentFactory.create(seg.getType(), pts,
                                                     seg.getExtraData());
            newPath.addSegment(copy);
        }

        return newPath;
    }

    /**
     * Computes the bounds of this shape.
     */
    private synchronized void computeBounds() {
	if (!boundsDirty) {
	    return;
	}

	int segCount = segments.size();

	// With no segments, boundsCache stays null and boundsDirty stays true, so the check repeats on
	// every getBounds().
	if (segCount == 0) {
	    return;
	}

	try {
	    UnitValue minX = null;
	    UnitValue maxX = null;
	    UnitValue minY = null;
	    UnitValue maxY = null;

	    BoundingBox curveBox = null;

	    // Resuming from the cached box means the old segments are not re-read; the fresh points
	    // and curves are merged into it.
	    if (boundsSegmentCount != 0) {
		// these values already initialized, so use them
		minX = boundsCache.getMinX();
		maxX = boundsCache.getMaxX();
		minY = boundsCache.getMinY();
		maxY = boundsCache.getMaxY();
	    } else {
		// Initialize with first point...
                PathSegment seg = (PathSegment) segments.elementAt(0);

                // Use the bounding box for curves
                if (seg.isCurved()) {
                    // When the first segment is curved, its whole box seeds the extent and it is
                    // counted, so the loop below starts at index 1.
                    BoundingBox segBounds = seg.getBoundingBox();
                    minX = segBounds.getMinX();
                    maxX = segBounds.getMaxX();
                    minY = segBounds.getMinY();
                    maxY = segBounds.getMaxY();
                    boundsSegmentCount++;
                } else  {
                    // For a straight first segment only its first point seeds the extent; the loop
                    // below still starts at 0 and visits all of its points.
                    Point2 p1 = seg.getPoint(0);
                    minX = maxX = p1.getX();
                    minY = maxY = p1.getY();
                }
	    }

	    for (int i=boundsSegmentCount; i<segCount; i++) {
                PathSegment seg = (PathSegment) segments.elementAt(i);

                if (!seg.isCurved()) {
                    // WARNING: This only works accurately with non-curves.
                    // We use the points instead.  Use other bounding boxes
                    // for curves.
                    final int pointCount = seg.getPointCount();
                    for (int p=0; p<pointCount; p++) {
                        Point2 pt = seg.getPoint(p);
                        final UnitValue px = pt.getX();
                        final UnitValue py = pt.getY();

                        // The else-if is valid because a point below the minimum cannot also
                        // exceed a maximum that is at or above it.
                        if (UnitMath.compareUnits(px,minX) < 0) {
                            minX = px;
                        } else if (UnitMath.compareUnits(px,maxX) > 0) {
                            maxX = px;
                        }

                        if (UnitMath.compareUnits(py,minY) < 0) {
                            minY = py;
                        } else if (UnitMath.compareUnits(py,maxY) > 0) {
                            maxY = py;
                        }
                    }
                } else {
                    BoundingBox b = seg.getBoundingBox();

                    // Curve boxes are gathered apart from the points and unioned once after the
                    // loop.
                    if (curveBox == null) {
                        curveBox = b;
                    } else {
                        curveBox = BoundingBox.union(curveBox, b);
                    }
                }
	    }

	    // From here on, later calls reprocess only segments added after this one.
	    boundsSegmentCount = segCount;  // So we don't recompute the same segments.

	    // Now we compute the actual bounds in one fell swoop
	    boundsCache = new BoundingBox(minX, minY, maxX, maxY);

            if (curveBox != null) {
                // The min and max values are re-read after the union so that the padded box below
                // covers the curves too.
                boundsCache = BoundingBox.union(boundsCache, curveBox);
                minX = boundsCache.getMinX();
                maxX = boundsCache.getMaxX();
                minY = boundsCache.getMinY();
                maxY = boundsCache.getMaxY();
            }

	    // Only pad the bounding box by the line width if not closed
	    // and the line width is known.
	    if (!closed && offset != null) {
                // filledBounds is never cleared, so a path whose bounds were once padded keeps the
                // earlier padded box when later conditions would skip padding.
                filledBounds = new BoundingBox(minX, minY, maxX, maxY, offset, closed);
            }
        } catch (ConformanceException uce) {
            System.err.println("CalriraPointList: Error in calculating " +
                               "bounding box:\n " + uce);
        } catch (NumericException ne) {
            System.err.println("CalriraPointList: Error in calculating " +
                               "bounding box:\n " + ne);
        } catch (IncomparableException ie) {
            System.err.println("CalriraPointList: Error in calculating " +
                               "bounding box:\n " + ie);
        }

	boundsDirty = false;
    }
    
    public String getOperatorName() {
        return TYPE_NAME;
    }

    public ScalableShape scaleAndTranslate(UnitValue xScale, UnitValue yScale, UnitValue xOffset, UnitValue yOffset) throws NumericException, ConformanceException, IncomparableException {
        return this.transform(xScale, yScale, xOffset, yOffset);
    }

    static class GeneralPathFunctions extends FunctionSource {
        GeneralPathFunctions() {
            super("GeneralPathExpression");
            // The method names are what scripts call; "addPoint" chooses a moveTo or a lineTo
            // depending on whether the path already has a point.
            try {
            register("lineTo", new LineToFunction(this, false));
            register("addPoint", new AddPointFunction(this, false));
            register("moveTo", new MoveToFunction(this, false));
            register("quadratic", new QuadraticToFunction(this,false));
            register("cubicCurve", new CubicCurveFunction(this,false));
            register("close", new CloseFunction(this,false));
            register("ellipseSides", new EllipseSidesFunction(this,false));
            register("ellipseSize", new EllipseSizeFunction(this,false));
            register("ellipseCenter", new EllipseCenterFunction(this,false));
            register("circularArc", new CircularArcFunction(this,false));
            } catch (ExpressionException e) {
                // The method objects take no input that could be wrong, so this does not happen.
                throw new IllegalStateException("GeneralPath methods could not be created:  " + e);
            }
        }
    }
}
