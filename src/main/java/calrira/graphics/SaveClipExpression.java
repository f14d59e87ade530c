/*
 * A single shared constant graphics node whose drawing saves the renderer's current clip, so that
 * a later RestoreStateExpression can put it back. It covers no area, evaluates to itself and
 * matches only itself.
 */
package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.GraphicsExpression;
import calrira.expr.TerminalExpression;
import calrira.rewrite.Context;

/**
 * An Expression that saves the renderer's clip when drawn, as part of the
 * graphics expression tree.
 */
public class SaveClipExpression extends TerminalExpression implements GraphicNode,
        GraphicsExpression {
    /**
     * The private constructor leaves this as the only instance, so identity comparison in matches
     * is enough.
     */
    public static final SaveClipExpression INSTANCE = new SaveClipExpression();

    private SaveClipExpression() {
    }


    public BoundingBox getBounds() {
        // Null bounds, because saving the clip draws nothing.
        return null;
    }


    public void draw2(Renderer r) {
        r.saveClip();
    }


    public GraphicNode getGraphics() {
        return this;
    }


    public Expression evaluate(Environment env) {
        return this;
    }


    /**
     * Returns true: the node holds no data, so evaluation cannot change it.
     */
    public boolean isConstant() {
        return true;
    }


    private static final String SAVE_CLIP_NAME = "SaveClipExpression";

    public String getOperatorName() {
        return SAVE_CLIP_NAME;
    }


    public boolean matches(Expression expr, Context c, Environment env, boolean undoBindings) {
        if (expr == this) return true;
        else return false;
    }

}
