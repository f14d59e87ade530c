/*
 * Wraps a Color2 as a constant graphics expression that has no bounds and evaluates to itself. It
 * exposes its red, green, blue and alpha channels as four numeric children scaled from 0–255 to
 * 0–1. It matches another expression that reports the same operator name when all four of those
 * children match. Subclasses supply the name and the drawing.
 */
package calrira.graphics;

import calrira.expr.ArgumentIndexException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.GraphicsExpression;
import calrira.expr.NumericValue;
import calrira.rewrite.Context;

public abstract class AbstractColorExpression implements GraphicNode, GraphicsExpression {
    protected Color2 color;

    protected AbstractColorExpression(Color2 color) {
        this.color = color;
    }

    public Color2 getColor() {
        return color;
    }

    public BoundingBox getBounds() {
        return null;    // colors do not have bounds
    }

    /**
     * Returns itself, so the same object serves both as the expression and as the graphic node
     * that gets drawn.
     */
    public GraphicNode getGraphics() {
        return this;
    }

    public int getChildCount() {
        return 4;
    }

    public abstract void draw(Renderer renderer);

    /**
     * Each channel is divided by 255.0, so 255 gives 1.0 and 128 gives about 0.502. Any index
     * other than 0 to 3 throws.
     */
    public Expression getChild(int i) throws ArgumentIndexException {
        switch (i) {
            case 0:
                return NumericValue.of(color.red() / 255.0);
            case 1:
                return NumericValue.of(color.green() / 255.0);
            case 2:
                return NumericValue.of(color.blue() / 255.0);
            case 3:
                return NumericValue.of(color.alpha() / 255.0);
            default:
                throw new ArgumentIndexException("Invalid child for color", this);
        }
    }

    /**
     * Reports a leaf even though getChildCount gives four, because the children are built from the
     * color on each getChild call rather than stored.
     */
    public boolean isLeaf() {
        return true;
    }

    public boolean matches(Expression expr, Context ctx,
                           Environment env, boolean undoBindings) {
        if (expr == this)
            return true;

        // The four channel children must match the other expression's children at the same
        // positions, in order. An index error raised by the other expression counts as no match
        // rather than propagating.
        if (expr.getOperatorName() == getOperatorName()) {
            try {
                for (int i = 0; i <= 3; i++) {
                    if (!getChild(i).matches(expr.getChild(i), ctx, env, undoBindings))
                        return false;
                }

                return true;
            } catch (ArgumentIndexException aie) {
                return false;
            }
        }

        return false;
    }

    public Expression evaluate(Environment env) {
        return this;
    }

    public abstract String getName();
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
