/*
 * A constant graphics node that, when drawn, sets the renderer's stroke width to a stored unit
 * value. It has no bounds, evaluates to itself, and exposes the width as its only child. Two such
 * nodes match when both are SetStrokeWidth and their widths compare equal. A conformance, numeric
 * or incomparable error during that comparison counts as no match.
 */
package calrira.graphics;

import calrira.errors.ConformanceException;
import calrira.expr.ArgumentIndexException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.GraphicsExpression;
import calrira.expr.UnitExpression2;
import calrira.interval.IncomparableException;
import calrira.interval.NumericException;
import calrira.rewrite.Context;
import calrira.units.UnitMath;
import calrira.units.UnitValue;

public class SetStrokeWidth implements GraphicNode, GraphicsExpression {
    private UnitValue stroke;

    public SetStrokeWidth(UnitValue stroke) {
        this.stroke = stroke;
    }

    public BoundingBox getBounds() {
        return null;
    }

    public GraphicNode getGraphics() {
        return this;
    }

    public int getChildCount() {
        return 1;
    }

    public void draw(Renderer renderer) {
        // Only changes the renderer's stroke setting and draws nothing itself.
        renderer.setStroke(stroke);
    }

    public Expression getChild(int i) throws ArgumentIndexException {
        switch (i) {
            case 0:
                // The child is a unit expression built from the stored width on each call.
                return UnitExpression2.fromUnit(stroke);
            default:
                throw new ArgumentIndexException("Invalid child for stroke", this);
        }
    }

    /**
     * Reports a leaf even though getChildCount gives one, because the child is derived from the
     * field rather than stored.
     */
    public boolean isLeaf() {
        return true;
    }

    public boolean matches(Expression expr, Context ctx,
                           Environment env, boolean undoBindings) {
        if (expr == this)
            return true;

        try {
            // The instanceof test comes first in the && expression, so a null or different node
            // type fails before compareUnits is reached.
            return (expr instanceof SetStrokeWidth) && (UnitMath.compareUnits(stroke, ((SetStrokeWidth) expr).stroke) == 0);
        } catch (ConformanceException ce) {
            return false;
        } catch (NumericException ne) {
            return false;
        } catch (IncomparableException ie) {
            return false;
        }
    }

    public Expression evaluate(Environment env) {
        return this;
    }

    public static final String typeName = "StrokeChangeExpression";

    public String getName() {
        return typeName;
    }

    public String getOperatorName() {
        return getName();
    }
    /**
     * A constant: it evaluates to itself.
     */
    public boolean isConstant() {
        return true;
    }
}
