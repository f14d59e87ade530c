/*
 * A single drawable line between two unit-bearing points, whose bounds are computed once at
 * construction and padded by a line width. Drawing hands the four coordinates straight to the
 * renderer; matching is by identity only, so two lines with equal ends do not match.
 */
package calrira.graphics;

import calrira.rewrite.Context;
import calrira.errors.ConformanceException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.interval.IncomparableException;
import calrira.interval.NumericException;
import calrira.units.UnitValue;

/**
 * This is an expression which represents a line.
 */

public class LineExpression
extends SingleGraphicsExpression
implements GraphicNode {
    /**
     * Changing these after construction leaves bounds stale, because the box is built only in the
     * constructor.
     */
    UnitValue x1, x2, y1, y2;   // get directly drawn

    private BoundingBox bounds;

    public LineExpression(UnitValue x1,  UnitValue y1,
                          UnitValue x2,  UnitValue y2,
			  UnitValue lineWidthAddition)
	throws ConformanceException, NumericException, IncomparableException {

	// The box is built from the arguments before any field is set, so a bad width or incomparable
	// units fail the constructor.
	bounds = new BoundingBox(x1, y1, x2, y2, lineWidthAddition, false);

        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }

    //---------- GraphicNode ----------

    public void draw2(Renderer r) {
        r.drawLine(x1, y1, x2, y2);
    }

    //----------- GraphicsExpression ------------

    public BoundingBox getBounds() {
	return bounds;
    }

    //----------- Expression ------------

    public String getOperatorName() {
	return "LineExpression";
    }


    /**
     * Matches only the same instance.
     */
    public boolean matches(Expression o, Context context, Environment env,
                           boolean undoBindings) {
        if (this==o) return true;

        return false;
    }


    public GraphicNode getGraphics() {
        return this;
    }
}
