/*
 * A constant graphics node that switches antialiasing of text on or off in the renderer when
 * drawn, without drawing anything itself. Its single argument is the flag as a boolean expression.
 * It evaluates to itself and matches any other instance that holds the same flag, so that the node
 * fits into the expression tree beside the shapes whose drawing it affects.
 */
package calrira.graphics;

import calrira.expr.ArgumentIndexException;
import calrira.expr.BooleanExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.GraphicsExpression;
import calrira.rewrite.Context;

public class AntialiasedTextExpression implements GraphicNode, GraphicsExpression {
    private boolean antialiased;

    public AntialiasedTextExpression(boolean antialiased) {
        this.antialiased = antialiased;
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
        r.setAntialiasedText(antialiased);
    }


    public Expression getArgument(int index) throws ArgumentIndexException {
        switch (index) {
            case ANTIALIASED_TEXT_OFFSET:
                // Index 0 yields the flag, and any other index throws.
                return BooleanExpression.of(antialiased);
            default:
                throw new ArgumentIndexException("Invalid child for antialiasedText", this);
        }
    }

    private static final int ANTIALIASED_TEXT_OFFSET = 0;

    /**
     * The AntialiasedTextExpression itself is a constant.
     */
    public boolean isConstant() {
        return true;
    }


    public boolean matches(Expression expr, Context c, Environment env, boolean undoBindings) {
        if (expr == this) return true; // Fast test
        // Two distinct nodes that both hold true, or both hold false, match.
        if ((expr instanceof AntialiasedTextExpression) && (antialiased == ((AntialiasedTextExpression) expr).antialiased))
            return true;
        else return false;
    }


    public Expression evaluate(Environment env) {
        return this;
    }


    public static final String ANTIALIAS_NAME = "AntialiasedTextExpression";

    public String getOperatorName() {
        return ANTIALIAS_NAME;
    }

}
