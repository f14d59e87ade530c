/*
 * Passes the graphics list, received as doMethod's single argument, to
 * ColorTransformer.transformColors together with the shared ColorInverter instance and the
 * environment. It returns whatever expression that call yields, instead of the void value the
 * other list methods return.
 */
package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.function.UnaryMethod;

class InvertGraysFunction extends UnaryMethod
{
	private final GraphicsExpressionList.GraphicsFunctions functions;
	InvertGraysFunction(GraphicsExpressionList.GraphicsFunctions p_owner, boolean p_isMemoized) 
	{
		super(p_isMemoized);
		functions = p_owner;
	}
	protected Expression apply(Environment env, GraphicsExpressionList gel) throws ExpressionException, SecurityException
	{
		return ColorTransformer.transformColors(gel, ColorInverter.INSTANCE, env);
	}

        protected Expression doMethod(Environment e, Object a1) throws ExpressionException { return apply(e,(GraphicsExpressionList)a1); }
}
