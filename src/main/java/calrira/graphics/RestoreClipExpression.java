/*
 * Singleton terminal expression whose drawing returns the renderer's clip to its last saved state;
 * evaluating yields itself.
 */
package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.GraphicsExpression;
import calrira.expr.TerminalExpression;
import calrira.rewrite.Context;

public class RestoreClipExpression extends TerminalExpression implements GraphicNode, GraphicsExpression
{
	public static final RestoreClipExpression INSTANCE = new RestoreClipExpression();

	private static final String NAME = "RestoreClipExpression";

	private RestoreClipExpression()
	{
		// Singleton; use INSTANCE.
	}

	/**
	 * Null bounds because this node draws nothing and takes up no area.
	 */
	public BoundingBox getBounds()
	{
		return null;
	}

    public void draw(Renderer r) {
        r.restoreClip();
    }

    public GraphicNode getGraphics() {
        return RestoreClipExpression.this;
	}

	public Expression evaluate(Environment env)
	{
		return this;
	}

	public boolean isConstant()
	{
		return true;
	}

	public String getOperatorName()
	{
		return NAME;
	}

	/**
	 * Identity comparison suffices since the private constructor leaves INSTANCE as the only
	 * object.
	 */
	public boolean matches(Expression expr, Context context, Environment env, boolean undoBindings)
	{
		return (expr == this);
	}
}
