/*
 * Appends the shared SaveStateExpression instance to the graphics list passed as doMethod's only
 * argument and returns the void value. The saving happens only when that node is drawn, where it
 * calls saveClip and then saveTransform on the renderer.
 */
package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.VoidExpression;
import calrira.function.UnaryMethod;

class SaveFunction extends UnaryMethod
{
	private final GraphicsExpressionList.GraphicsFunctions functions;
	SaveFunction(GraphicsExpressionList.GraphicsFunctions p_owner, boolean p_isMemoized) 
	{
		super(p_isMemoized);
		functions = p_owner;
	}
	protected Expression apply(Environment env, GraphicsExpressionList graphics) throws ExpressionException, SecurityException
	{
		graphics.addChild(SaveStateExpression.INSTANCE);
		return VoidExpression.INSTANCE;
	}

        protected Expression doMethod(Environment e, Object a1) throws ExpressionException { return apply(e,(GraphicsExpressionList)a1); }
}
