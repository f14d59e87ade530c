package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.GraphicsExpression;
import calrira.expr.TerminalExpression;
import calrira.rewrite.Context;

/**
 * This class represents a GraphicNode expression of a
 * "drawable" thing which simply saves the current clip
 * and transform of the current renderer.
 */
public class SaveStateExpression extends TerminalExpression
							  implements GraphicNode, GraphicsExpression
{
	public static final SaveStateExpression INSTANCE =
		new SaveStateExpression();

	private static final String NAME = "SaveStateExpression";
	
	private SaveStateExpression() {}

        /**
         * Returns null because a state change draws nothing and adds no area to the bounds.
         */
        public BoundingBox getBounds()
	{
		return null;
	}

        public void draw2(Renderer r)
	{
		r.saveClip();
		r.saveTransform();
	}

        public GraphicNode getGraphics() { return this; }

	///
	/// Expression interface
	///

	public Expression evaluate(Environment env)
	{
		// We are immutable, so just return.
		return this;
	}


	/**
	 * The singleton is immutable, so it is treated as constant.
	 */
	public boolean isConstant()
	{
		return true;
	}

	public String getOperatorName() { return NAME; };


	///
	/// RewriteRule interface
	///

	public boolean matches(Expression compareme, Context context,
						   Environment env, boolean undoBindings)
	{
		// It matches only by identity, which works because there is exactly one instance.
		return compareme == this;
	}
}
