/*
 * Implements PaintController.repaint for scripts. doMethod casts its single argument to the
 * controller and calls repaint2, which asks the controller's renderer, if any, to redraw. The
 * controller's own repaint method, which prints, is not used.
 */
package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.VoidExpression;
import calrira.function.UnaryMethod;

class RepaintFunction extends UnaryMethod
{
	private final PaintController.PaintControllerFunctions functions;
	RepaintFunction(PaintController.PaintControllerFunctions p_owner, boolean p_isMemoized)
	{
		super(p_isMemoized);
		functions = p_owner;
	}
	protected Expression repaint(Environment env, PaintController paintc)
	{
		paintc.repaint2();
		return VoidExpression.INSTANCE;
	}

    protected Expression doMethod(Environment e, Object a1) throws ExpressionException { return repaint(e,(PaintController)a1); }
}
