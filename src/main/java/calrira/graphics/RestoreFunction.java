/*
 * Appends the single shared RestoreStateExpression instance to the graphics list that doMethod
 * receives as its only argument, then returns the void value. Because the instance is shared, each
 * call adds the same object again rather than a new one.
 */
package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.VoidExpression;
import calrira.function.UnaryMethod;

class RestoreFunction extends UnaryMethod
{
	private final GraphicsExpressionList.GraphicsFunctions functions;
	RestoreFunction(GraphicsExpressionList.GraphicsFunctions p_owner, boolean p_isMemoized) 
	{
		super(p_isMemoized);
		functions = p_owner;
	}
	protected Expression apply(Environment env, GraphicsExpressionList graphics) throws ExpressionException, SecurityException
	{
		graphics.addChild(RestoreStateExpression.INSTANCE);

		return VoidExpression.INSTANCE;
	}

        protected Expression doMethod(Environment e, Object a1) throws ExpressionException { return apply(e,(GraphicsExpressionList)a1); }
}
