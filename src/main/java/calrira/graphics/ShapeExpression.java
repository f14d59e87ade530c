/*
 * Base for constant shapes that are drawn inside a rectangle. Each shape keeps baseBounds, the
 * rectangle built from x, y, width and height. Unfilled shapes also keep a second box built with
 * an extension value, which getBounds prefers. Filled shapes have no second box and report
 * baseBounds. As expressions, shapes expose five arguments (x, y, width, height, fill) and
 * evaluate to themselves. They match another shape that has the same operator name and whose first
 * four arguments match.
 */
package calrira.graphics;

import calrira.expr.ArgumentIndexException;
import calrira.expr.BooleanExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.GraphicsExpression;
import calrira.expr.UnitExpression2;
import calrira.errors.ConformanceException;
import calrira.interval.IncomparableException;
import calrira.interval.NumericException;
import calrira.rewrite.Context;
import calrira.units.UnitMath;
import calrira.units.UnitValue;

public abstract class ShapeExpression implements GraphicNode, GraphicsExpression {
    private boolean filled;
    protected BoundingBox baseBounds;
    protected BoundingBox bounds;

    public ShapeExpression(UnitValue xPos, UnitValue yPos, UnitValue width, UnitValue height, boolean filled, UnitValue extension)
          throws ConformanceException, NumericException, IncomparableException {
        // Right and bottom are derived as x+width and y+height; for example, x=1 and width=3 give
        // a span from 1 to 4.
        baseBounds = new BoundingBox(xPos, yPos, UnitMath.add(xPos, width), UnitMath.add(yPos, height));
        this.filled = filled;
        // Only unfilled shapes get the box built with the extension. Filled shapes leave bounds
        // null, so getBounds returns the plain rectangle.
        if (filled) bounds = null;
        else bounds = new BoundingBox(xPos, yPos, UnitMath.add(xPos, width), UnitMath.add(yPos, height), extension, filled);
    }


    /**
     * The same as the first constructor, but the rectangle is given directly instead of being
     * built from position and size.
     */
    public ShapeExpression(BoundingBox baseBounds, boolean filled, UnitValue extension)
          throws ConformanceException, NumericException, IncomparableException {
        this.baseBounds = baseBounds;
        this.filled = filled;
        if (filled) bounds = null;
        else bounds = new BoundingBox(baseBounds.getX(), baseBounds.getY(), baseBounds.getRight(), baseBounds.getBottom(), extension, filled);
    }


    /**
     * Takes both boxes exactly as given, and bounds may be null. EllipseExpression uses this
     * constructor to rebuild a shape after scaling.
     */
    public ShapeExpression(BoundingBox baseBounds, BoundingBox bounds, boolean filled)
          throws ConformanceException, NumericException, IncomparableException {
        this.baseBounds = baseBounds;
        this.filled = filled;
        this.bounds = bounds;
    }


    public int getArgumentCount() {
        return 5;
    }


    public Expression getArgument(int index) throws ArgumentIndexException {
        switch (index) {
            case FILL_OFFSET:
                return BooleanExpression.of(filled);
            case WIDTH_OFFSET:
                // Width and height are read back from baseBounds, so they reflect any scaling that
                // has been applied to the rectangle.
                return UnitExpression2.fromUnit(baseBounds.getWidth());
            case HEIGHT_OFFSET:
                return UnitExpression2.fromUnit(baseBounds.getHeight());
            case X_OFFSET:
                return UnitExpression2.fromUnit(baseBounds.getX());
            case Y_OFFSET:
                return UnitExpression2.fromUnit(baseBounds.getY());
            default:
                throw new ArgumentIndexException("Invalid child " + index + " requested for ShapeExpression.", this);
        }
    }


    /**
     * Argument indices used by getArgument. matches compares only indices 0 to 3.
     */
    static final int X_OFFSET = 0, Y_OFFSET = 1, WIDTH_OFFSET = 2, HEIGHT_OFFSET = 3,
          FILL_OFFSET = 4;

    public boolean isFilled() {
        return filled;
    }


    public abstract void draw2(Renderer r);


    public BoundingBox getBounds() {
        // The extended box is preferred when it exists; otherwise the base rectangle is returned.
        if (bounds != null) return bounds;
        else return baseBounds;
    }


    public abstract String getOperatorName();

    /**
     * With x,y,width,height and filled always constants, isConstant always returns true.
     */
    public boolean isConstant() {
        return true;
    }


    public Expression evaluate(Environment env) {
        return this;
    }


    public GraphicNode getGraphics() {
        return this;
    }


    public boolean matches(Expression expr, Context c, Environment env, boolean undoBindings) {
        if (expr == this) return true; // Fast test

        // If the operators match, then the arguments must match
        if (expr.getOperatorName() == getOperatorName()) {
            // Compare all four arguments.  (Not the fill argument which
            // is just a boolean)
            try {
                // Indices 0 to 3 are x, y, width and height. Fill is left out, so a filled shape
                // and an unfilled shape with the same rectangle match.
                for (int i = 0; i <= 3; i++) {
                    if (!getArgument(i).matches(expr.getArgument(i), c, env, undoBindings))
                        return false;
                }
            } catch (ArgumentIndexException aie) {
                // An argument that cannot be fetched counts as a mismatch rather than an error.
                return false;
            }
            return true;
        } else return false;
    }


}
