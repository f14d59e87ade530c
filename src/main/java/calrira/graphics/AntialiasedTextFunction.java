/*
 * Records the graphics.antialiasedText[boolean] setting in the graphics list instead of changing a
 * renderer directly. doMethod passes the list as its first argument and the user's value as its
 * second. apply then appends a new AntialiasedTextExpression holding that flag to the end of the
 * list and returns the void value.
 */
package calrira.graphics;

import calrira.expr.BooleanExpression;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.VoidExpression;
import calrira.function.InstanceFunction;

class AntialiasedTextFunction extends InstanceFunction
{
	private final GraphicsExpressionList.GraphicsFunctions functions;
	AntialiasedTextFunction(GraphicsExpressionList.GraphicsFunctions p_owner, boolean p_isMemoized) throws ConversionException
	{
		super(p_isMemoized);
		functions = p_owner;
	}
	protected Expression apply(Environment env, GraphicsExpressionList graphics, Expression a1) throws ExpressionException
	{
		boolean antialiased;
		// Only a BooleanExpression is accepted; any other argument raises a ConversionException
		// before the list is changed.
		if (a1 instanceof BooleanExpression)
			antialiased = ((BooleanExpression)a1).getBoolean();
		else
			throw new ConversionException("graphics.antialiasedText[boolean]:  Argument 1 must be a boolean value (true for antialiased text)",
											this);
		
		AntialiasedTextExpression ae = new AntialiasedTextExpression(antialiased);
		graphics.addChild(ae);

		return VoidExpression.INSTANCE;
	}

        protected Expression doMethod(Environment e, Expression a1, Expression a2) throws ExpressionException { return apply(e,(GraphicsExpressionList)a1, a2); }
}
