/*
 * Implements PaintController.replaceGraphics[g]. The controller's graphics are swapped for the
 * node taken from a GraphicsExpression, and then the renderer is told. Any other argument raises a
 * ConversionException and leaves the controller unchanged.
 */
package calrira.graphics;

import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.GraphicsExpression;
import calrira.expr.VoidExpression;
import calrira.function.InstanceFunction;

class ReplaceGraphicsFunction extends InstanceFunction
{
	private final PaintController.PaintControllerFunctions functions;
	ReplaceGraphicsFunction(PaintController.PaintControllerFunctions p_owner, boolean p_isMemoized) throws ConversionException
	{
		super(p_isMemoized);
		functions = p_owner;
	}
	protected Expression replaceGraphics(Environment env, PaintController paintc, Expression gobj) throws ConversionException
	{
		if (gobj instanceof GraphicsExpression)
		{
			// The field is set before drawableModified so that the renderer redraws the new
			// graphics. The controller's renderer must already be set, since it is called here
			// directly.
			paintc.graphics = ((GraphicsExpression)gobj).getGraphics();
			paintc.renderer.drawableModified();
		}
		else
			throw new ConversionException("PaintController.replaceGraphics[g] requires a graphics object.", gobj);

		return VoidExpression.INSTANCE;
	}

    protected Expression doMethod(Environment e, Expression a1, Expression a2) throws ExpressionException { return replaceGraphics(e,(PaintController)a1, a2); }
}
