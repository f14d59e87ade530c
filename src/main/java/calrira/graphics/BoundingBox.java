/*
 * Holds an axis-aligned box whose edges are unit-carrying values, sorted at construction so left ≤
 * right and top ≤ bottom, with width and height derived once from those edges. Its fields are set
 * only in constructors, so every operation returns a new box or this. The static union and
 * intersection methods treat a null box as no box. The instance methods extend a box to cover a
 * point, scale it about the origin, shift it, or map its corners through a TransformMatrix.
 */
package calrira.graphics;

import calrira.errors.ConformanceException;
import calrira.expr.Environment;
import calrira.interval.IncomparableException;
import calrira.interval.NumericException;
import calrira.units.UnitMath;
import calrira.units.UnitRegistry;
import calrira.units.UnitValue;
import calrira.units.UnitValue2;

public class BoundingBox {
    private UnitValue left;
    private UnitValue right;

    private UnitValue top;
    private UnitValue bottom;

    private UnitValue width;
    private UnitValue height;

    public BoundingBox(UnitValue left,
                       UnitValue top,
                       UnitValue right,
                       UnitValue bottom) throws ConformanceException, NumericException, IncomparableException {
        // Edges given in reverse order are swapped. For example, left 10 and right 2 become left 2
        // and right 10, so the width below comes out as 8, not -8.
        if (UnitMath.compareUnits(left, right) > 0) {
            this.right = left;
            this.left = right;
        } else {
            this.right = right;
            this.left = left;
        }

        if (UnitMath.compareUnits(top, bottom) > 0) {
            this.bottom = top;
            this.top = bottom;
        } else {
            this.bottom = bottom;
            this.top = top;
        }

        // Width and height are computed from the sorted edges. Because no field is reassigned
        // after construction, they stay consistent with the edges.
        width = UnitMath.subtract(this.right, this.left);
        height = UnitMath.subtract(this.bottom, this.top);
    }

    /**
     * Sorts the edges as the four-edge constructor does. When a stroke is given and hasWidth is
     * false, each axis is also widened by half the stroke on both sides. Example: left 0, right
     * 10, stroke 2 gives left -1, right 11, width 12.
     */
    public BoundingBox(UnitValue left,
                       UnitValue top,
                       UnitValue right,
                       UnitValue bottom,
                       UnitValue stroke,
                       boolean hasWidth) throws ConformanceException, NumericException, IncomparableException {
        if (UnitMath.compareUnits(left, right) > 0) {
            this.right = left;
            this.left = right;
        } else {
            this.right = right;
            this.left = left;
        }

        // The padding applies only when the stroke conforms to this axis's units. A stroke whose
        // units do not conform leaves the axis unpadded, and the vertical axis is tested
        // separately.
        if (stroke != null && !hasWidth &&
                UnitMath.isConformal(this.right, stroke)) {
            UnitValue halfStroke = UnitMath.halve(stroke);
            this.left = UnitMath.subtract(this.left, halfStroke);
            this.right = UnitMath.add(this.right, halfStroke);
        }

        if (UnitMath.compareUnits(top, bottom) > 0) {
            this.bottom = top;
            this.top = bottom;
        } else {
            this.bottom = bottom;
            this.top = top;
        }

        // The padding comes after the swap, so subtracting from top and adding to bottom always
        // pushes the edges outward.
        if (stroke != null && !hasWidth &&
                UnitMath.isConformal(this.top, stroke)) {
            UnitValue halfStroke = UnitMath.halve(stroke);
            this.top = UnitMath.subtract(this.top, halfStroke);
            this.bottom = UnitMath.add(this.bottom, halfStroke);
        }

        width = UnitMath.subtract(this.right, this.left);
        height = UnitMath.subtract(this.bottom, this.top);
    }

    public BoundingBox(int left, int top, int right, int bottom) throws ConformanceException, NumericException, IncomparableException {
        this(UnitValue2.valueOf(left), UnitValue2.valueOf(top), UnitValue2.valueOf(right), UnitValue2.valueOf(bottom));
    }


    public UnitValue getLeft() {
        return left;
    }

    public UnitValue getRight() {
        return right;
    }

    public UnitValue getTop() {
        return top;
    }

    public UnitValue getBottom() {
        return bottom;
    }

    public UnitValue getWidth() {
        return width;
    }

    public UnitValue getHeight() {
        return height;
    }

    /**
     * Averages left and right. A conformance or numeric error is printed to standard error and
     * null is returned, so callers must allow for null.
     */
    public UnitValue getCenterX() {
        try {
            return UnitMath.average(left, right);
        } catch (ConformanceException ce) {
            System.err.println("BoundingBox.getCenterX:  Unexpected conformance exception:\n   " + ce);
        } catch (NumericException ne) {
            System.err.println("BoundingBox.getCenterX:  Unexpected numeric exception:\n   " + ne);
        }

        return null;
    }

    public UnitValue getCenterY() {
        try {
            return UnitMath.average(top, bottom);
        } catch (ConformanceException ce) {
            System.err.println("BoundingBox.getCenterY:  Unexpected conformance exception:\n   " + ce);
        } catch (NumericException ne) {
            System.err.println("BoundingBox.getCenterY:  Unexpected numeric exception:\n   " + ne);
        }

        return null;
    }

    /**
     * A null argument acts as an empty box: union(null, b) returns b itself, not a copy. Example:
     * [0,0,4,4] and [2,-1,6,3] give [0,-1,6,4].
     */
    public static BoundingBox union(BoundingBox a, BoundingBox b)
            throws ConformanceException, NumericException, IncomparableException {

        if (a == null) return b;
        if (b == null) return a;

        return new BoundingBox(UnitMath.min(a.left, b.left),
                UnitMath.min(a.top, b.top),
                UnitMath.max(a.right, b.right),
                UnitMath.max(a.bottom, b.bottom));
    }

    /**
     * Returns null if either box is null or the overlap is empty. Only strict inequality rejects,
     * so boxes that share just an edge give a zero-width box. Example: [0,0,4,4] and [2,1,6,3]
     * give [2,1,4,3], while with [5,0,6,4] left 5 exceeds right 4 and the result is null.
     */
    public static BoundingBox intersection(BoundingBox a, BoundingBox b)
            throws ConformanceException, NumericException, IncomparableException {

        if (a == null) return null;
        if (b == null) return null;

        UnitValue left = UnitMath.max(a.left, b.left);
        UnitValue top = UnitMath.max(a.top, b.top);
        UnitValue right = UnitMath.min(a.right, b.right);
        UnitValue bottom = UnitMath.min(a.bottom, b.bottom);

        if (UnitMath.compareUnits(left, right) > 0)
            return null; // no intersection

        if (UnitMath.compareUnits(top, bottom) > 0)
            return null; // no intersection

        return new BoundingBox(left, top, right, bottom);
    }


    /**
     * Extends the box so it covers the point (tx, ty) and returns this when the point already lies
     * inside. Example: [0,0,4,4] with point (6,-1) gives [0,-1,6,4].
     */
    public BoundingBox translate(UnitValue tx, UnitValue ty)
            throws ConformanceException, NumericException, IncomparableException {
        // If the box already contains the point, return this without unnecessary computation.
        if (containsPoint(tx, ty))
            return this;

        return new BoundingBox(UnitMath.min(left, tx),
                UnitMath.min(top, ty),
                UnitMath.max(right, tx),
                UnitMath.max(bottom, ty));
    }

    public BoundingBox translate(Point2 point)
            throws ConformanceException, NumericException, IncomparableException {
        UnitValue tx = point.getX();
        UnitValue ty = point.getY();

        // If the box already contains the point, return this without unnecessary computation.
        if (containsPoint(tx, ty))
            return this;

        return new BoundingBox(UnitMath.min(left, tx),
                UnitMath.min(top, ty),
                UnitMath.max(right, tx),
                UnitMath.max(bottom, ty));
    }

    /**
     * Inclusive on all four edges, so a point lying exactly on an edge counts as inside.
     */
    public boolean containsPoint(UnitValue tx, UnitValue ty)
            throws ConformanceException, NumericException, IncomparableException {
        return (UnitMath.compareUnits(tx, left) >= 0 &&
                UnitMath.compareUnits(tx, right) <= 0 &&
                UnitMath.compareUnits(ty, top) >= 0 &&
                UnitMath.compareUnits(ty, bottom) <= 0);
    }


    /**
     * Grows or shrinks the box relative to the coordinate system origin (0, 0).
     */
    public BoundingBox shrink(UnitValue xScale, UnitValue yScale)
            throws ConformanceException, NumericException, IncomparableException {
        // Multiplies every edge by the scale, so the box moves toward or away from the origin as
        // well as changing size. Example: [2,2,4,4] scaled by 0.5 gives [1,1,2,2]. A negative
        // scale reverses the edges, and the constructor sorts them again.
        return new BoundingBox(UnitMath.multiply(left, xScale),
                UnitMath.multiply(top, yScale),
                UnitMath.multiply(right, xScale),
                UnitMath.multiply(bottom, yScale));
    }

    public BoundingBox grow(UnitValue xSize, UnitValue ySize)
            throws ConformanceException, NumericException, IncomparableException {
        // Adds the same amount to both edges of an axis, so the box moves and its width and height
        // stay the same. Example: [0,0,4,4] with (1,2) gives [1,2,5,6].
        return new BoundingBox(UnitMath.add(left, xSize),
                UnitMath.add(top, ySize),
                UnitMath.add(right, xSize),
                UnitMath.add(bottom, ySize));
    }


    /**
     * Scales the box relative to the coordinate system origin and then shifts it.  Null arguments are
     * skipped.
     */
    public BoundingBox adjust(UnitValue xScale, UnitValue yScale,
                              UnitValue xOffset, UnitValue yOffset)
            throws NumericException, ConformanceException, IncomparableException {

        UnitValue temp_left = left;
        UnitValue temp_top = top;
        UnitValue temp_right = right;
        UnitValue temp_bottom = bottom;

        // Scaling is done before offsetting. Example: x scale 2 and offset 3 take left 1 to 5, not
        // to 8.
        if (xScale != null) {
            temp_left = UnitMath.multiply(temp_left, xScale);
            temp_right = UnitMath.multiply(temp_right, xScale);
        }
        if (yScale != null) {
            temp_top = UnitMath.multiply(temp_top, yScale);
            temp_bottom = UnitMath.multiply(temp_bottom, yScale);
        }
        if (xOffset != null) {
            temp_left = UnitMath.add(temp_left, xOffset);
            temp_right = UnitMath.add(temp_right, xOffset);
        }
        if (yOffset != null) {
            temp_top = UnitMath.add(temp_top, yOffset);
            temp_bottom = UnitMath.add(temp_bottom, yOffset);
        }

        return new BoundingBox(temp_left, temp_top, temp_right, temp_bottom);
    }


    public BoundingBox transform(TransformMatrix mat)
            throws NumericException, ConformanceException, IncomparableException {
        // If we have no matrix, or the matrix is the identity transform, just return
        // this bounding box.
        if ((mat == null) || mat.isIdentity())
            return this;

        // Only the top-left and bottom-right corners are mapped by default. The constructor then
        // re-sorts their coordinates into a box.
        Point2 topLeft = mat.transformPoint(left, top);

        Point2 bottomRight = mat.transformPoint(right, bottom);

        BoundingBox returnAll = new BoundingBox(topLeft.getX(), topLeft.getY(),
                bottomRight.getX(), bottomRight.getY());

        // When the matrix reports a clip, the other two corners are also mapped, and the box is
        // extended to cover them.
        if (mat.hasClip()) {
            returnAll = returnAll.translate(mat.transformPoint(right, top));
            returnAll = returnAll.translate(mat.transformPoint(left, bottom));
        }

        return returnAll;
    }

    public String describe(Environment env) {
        // The environment's unit registry formats each edge value.
        UnitRegistry m = env.getDimensionManager();
        return "left:" + UnitMath.formatValue(left, m) + " top: " +
                UnitMath.formatValue(top, m) + " right: " + UnitMath.formatValue(right, m) +
                " bottom: " + UnitMath.formatValue(bottom, m);
    }
    /** The smallest x, the left edge. */
    public UnitValue getMinX() {
        return left;
    }

    /** The largest x, the right edge. */
    public UnitValue getMaxX() {
        return right;
    }

    /** The smallest y, the top edge. */
    public UnitValue getMinY() {
        return top;
    }

    /** The largest y, the bottom edge. */
    public UnitValue getMaxY() {
        return bottom;
    }

    /** The x of the corner, the left edge. */
    public UnitValue getX() {
        return left;
    }

    /** The y of the corner, the top edge. */
    public UnitValue getY() {
        return top;
    }

    /**
     * The width of the box, whose dimensions tell the units the box is measured in (plain numbers
     * for a box in pixels).
     */
    public UnitValue getScale() {
        // Returns the width itself, so its units tell callers which units the box is measured in.
        return width;
    }

    /** The same as {@link #intersection}. */
    public static BoundingBox intersect(BoundingBox a, BoundingBox b)
            throws ConformanceException, NumericException, IncomparableException {
        return intersection(a, b);
    }

    /** Scales the box relative to the origin; the same as {@link #shrink}. */
    public BoundingBox scale(UnitValue xScale, UnitValue yScale)
            throws ConformanceException, NumericException, IncomparableException {
        return shrink(xScale, yScale);
    }

    /** Scales the box relative to the origin, then shifts it; the same as {@link #adjust}. */
    public BoundingBox scale(UnitValue xScale, UnitValue yScale, UnitValue xOffset, UnitValue yOffset)
            throws NumericException, ConformanceException, IncomparableException {
        return adjust(xScale, yScale, xOffset, yOffset);
    }
}
