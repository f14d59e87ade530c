/*
 * A constant graphics node that sets the renderer's alpha to the value it was built with when
 * drawn, without drawing anything itself. As an expression it has one argument, the alpha as a
 * numeric value. It evaluates to itself and matches another node of the same class that holds an
 * equal alpha.
 */
package calrira.graphics;

import calrira.expr.ArgumentIndexException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.GraphicsExpression;
import calrira.expr.NumericValue;
import calrira.rewrite.Context;

public class AlphaChangeExpression implements GraphicNode, GraphicsExpression {
    private double alpha;

    public AlphaChangeExpression(double alpha) {
        this.alpha = alpha;
    }


    public BoundingBox getBounds() {
        // Null bounds, because the node only changes renderer state and covers no area.
        return null;
    }


    public GraphicNode getGraphics() {
        return this;
    }

    public int getArgumentCount() {
        return 1;
    }

    public void draw2(Renderer r) {
        r.setAlpha(alpha);
    }


    public Expression getArgument(int index) throws ArgumentIndexException {
        switch (index) {
            case ALPHA_OFFSET:
                // Index 0 is the only valid argument, and any other index throws.
                return NumericValue.of(alpha);
            default:
                throw new ArgumentIndexException("Invalid child for alpha", this);
        }
    }

    private static final int ALPHA_OFFSET = 0;

    /**
     * The AlphaChangeExpression itself is a constant.
     */
    public boolean isConstant() {
        return true;
    }


    public boolean matches(Expression expr, Context c, Environment env, boolean undoBindings) {
        if (expr == this) return true; // Fast test
        // The alpha values are compared with ==, so 0.5 matches 0.5, while a NaN alpha matches
        // only through the identity test above.
        if ((expr instanceof AlphaChangeExpression) && (alpha == ((AlphaChangeExpression) expr).alpha)) return true;
        else return false;
    }


    public Expression evaluate(Environment env) {
        return this;
    }


    public static final String ALPHA_NAME = "AlphaChangeExpression";

    public String getOperatorName() {
        return ALPHA_NAME;
    }

}
