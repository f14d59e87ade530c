/*
 * Appends a scaling step to a graphics list. doMethod casts the receiver and calls scale, which
 * converts the x and y factors and a center point to units. scale builds the matrix with
 * TransformMatrix.makeScale and adds it as a TransformExpression. Each handled failure becomes a
 * ConversionException listing the four formatted arguments.
 */
package calrira.graphics;

import calrira.errors.ConformanceException;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.VoidExpression;
import calrira.function.BuiltinFunctions;
import calrira.function.FourArgMethod;
import calrira.interval.NumericException;
import calrira.units.UnitValue;

class ScaleFunction extends FourArgMethod
{
	private final GraphicsExpressionList.GraphicsFunctions functions;
	ScaleFunction(GraphicsExpressionList.GraphicsFunctions p_owner, boolean p_isMemoized) throws ConversionException
	{
		super(p_isMemoized);
		functions = p_owner;
	}
	protected Expression scale(Environment env, GraphicsExpressionList graphics, Expression isx, Expression isy, Expression icx, Expression icy) throws ExpressionException
	{
		try
		{
			// Arguments are converted in the order sx, sy, cx, cy, so the first non-unit one stops
			// the call. Its ConversionException is rewrapped below with all four values shown.
			UnitValue sx = BuiltinFunctions.requireUnit(isx);
			UnitValue sy = BuiltinFunctions.requireUnit(isy);
			UnitValue cx = BuiltinFunctions.requireUnit(icx);
			UnitValue cy = BuiltinFunctions.requireUnit(icy);

			TransformMatrix tm = TransformMatrix.makeScale(sx, sy, cx, cy, env);
			TransformExpression te = new TransformExpression(tm);

			// Appending the TransformExpression is the only side effect of this call.
			graphics.addChild(te);
		}
		catch (NumericException ne)
		{
			// A numeric exception of some sort occurred while
			// attempting to evaluate one of the arguments to this
			// function.
			String message = "Error in graphics.scale[sx, sy, cx, cy].  Arguments were [" +
				env.format(isx) + ", " +
				env.format(isy) + ", " + 
				env.format(icx) + ", " + 
				env.format(icy) + "]\nGot numeric exception: " + ne;
			// The caught exception is kept only as text in the new message, not as a cause.
			throw new ConversionException(message, this);
		}
		catch (ConformanceException ce)
		{
			String message = "Error in graphics.scale[sx, sy, cx, cy].  Arguments were [" +
				env.format(isx) + ", " +
				env.format(isy) + ", " + 
				env.format(icx) + ", " + 
				env.format(icy) + "]\nGot conformance exception: " + ce;
			throw new ConversionException(message, this);
		}
		catch (ConversionException fe)
		{
			String message = "Error in graphics.scale[sx, sy, cx, cy].  Arguments were [" +
				env.format(isx) + ", " +
				env.format(isy) + ", " + 
				env.format(icx) + ", " + 
				env.format(icy) + "]\nGot exception: " + fe;
			throw new ConversionException(message, this);
		}
	
		return VoidExpression.INSTANCE;
	}

	/**
	 * a1 is the receiver and is cast to GraphicsExpressionList; a2 to a5 are sx, sy, cx and cy in
	 * that order.
	 */
	protected Expression doMethod(Environment e, Expression a1, Expression a2, Expression a3, Expression a4, Expression a5) throws ExpressionException { return scale(e,(GraphicsExpressionList)a1, a2, a3, a4, a5); }
}
