/*
 * A single shared constant graphics node that, when drawn, restores the renderer's transform and
 * then its clip. It undoes state saved earlier in the drawing sequence, for example by
 * SaveClipExpression. It covers no area, evaluates to itself and matches only the one instance.
 */
package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.GraphicsExpression;
import calrira.expr.TerminalExpression;
import calrira.rewrite.Context;

/**
 * An Expression that restores the renderer's transformation and clip when
 * drawn, as part of the graphics expression tree.
 */
public class RestoreStateExpression extends TerminalExpression implements GraphicNode,
        GraphicsExpression {
    /**
     * The private constructor makes this the only instance, which is why matches can rely on
     * identity alone.
     */
    public static final RestoreStateExpression INSTANCE = new RestoreStateExpression();

    private RestoreStateExpression() {
    }


    public BoundingBox getBounds() {
        // Null bounds, because restoring state draws nothing.
        return null;
    }


    public void draw2(Renderer r) {
        r.restoreTransform();
        r.restoreClip();
    }


    public GraphicNode getGraphics() {
        return this;
    }


    public Expression evaluate(Environment env) {
        return this;
    }


    public boolean isConstant() {
        return true;
    }


    private static final String RESTORE_STATE_NAME = "RestoreStateExpression";

    public String getOperatorName() {
        return RESTORE_STATE_NAME;
    }


    public boolean matches(Expression expr, Context c, Environment env, boolean undoBindings) {
        if (expr == this) return true;
        else return false;
    }

}
