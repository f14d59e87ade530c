/*
 * Appends a rotation to a graphics list. doMethod casts the receiver and calls rotate, which
 * converts the angle and the center point to units. rotate then builds a rotation matrix about
 * that center with TransformMatrix.makeRotate and adds it as a TransformExpression after the
 * list's existing children. Each handled failure is reported as a ConversionException whose
 * message lists the three arguments as formatted by the environment.
 */
package calrira.graphics;

import calrira.errors.ConformanceException;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.VoidExpression;
import calrira.function.BuiltinFunctions;
import calrira.function.ThreeArgMethod;
import calrira.interval.NumericException;
import calrira.units.UnitValue;

/**
 *  This is implemented by adding a TransformExpression to the
 *  GraphicsExpressionList.
 */
class RotateFunction extends ThreeArgMethod
{
	private final GraphicsExpressionList.GraphicsFunctions functions;
	RotateFunction(GraphicsExpressionList.GraphicsFunctions p_owner, boolean p_isMemoized) throws ConversionException
	{
		super(p_isMemoized);
		functions = p_owner;
	}

	protected Expression rotate(Environment env, GraphicsExpressionList graphics, Expression itheta, Expression ix, Expression iy) throws ExpressionException
	{
		try
		{
			// A non-unit argument throws ConversionException here; the last handler rewraps it so
			// that the message also shows all three arguments.
			UnitValue theta = BuiltinFunctions.requireUnit(itheta);
			UnitValue x = BuiltinFunctions.requireUnit(ix);
			UnitValue y = BuiltinFunctions.requireUnit(iy);

			TransformMatrix tm = TransformMatrix.makeRotate(theta, x, y, env);
			TransformExpression te = new TransformExpression(tm);

			// Appending the TransformExpression is the call's only effect; nothing is drawn at
			// this point.
			graphics.addChild(te);
		}
		catch (NumericException ne)
		{
			// A numeric exception of some sort occurred while
			// attempting to evaluate one of the arguments to this
			// function.
			String message = "Error in graphics.rotate[theta, cx, cy].  Arguments were [" +
				env.format(itheta) + ", " +
				env.format(ix) + ", " + 
				env.format(iy) + "]\nGot numeric exception: " + ne;
			// The original exception survives only as text inside the message, not as a chained
			// cause.
			throw new ConversionException(message, this);
		}
		catch (ConformanceException ce)
		{
			String message = "Error in graphics.rotate[theta, cx, cy].  Arguments were [" +
				env.format(itheta) + ", " +
				env.format(ix) + ", " + 
				env.format(iy) + "]\nGot conformance exception: " + ce;
			throw new ConversionException(message, this);
		}
		catch (ConversionException fe)
		{
			String message = "Error in graphics.rotate[theta, cx, cy].  Arguments were [" +
				env.format(itheta) + ", " +
				env.format(ix) + ", " + 
				env.format(iy) + "]\nGot exception: " + fe;
			throw new ConversionException(message, this);
		}

		return VoidExpression.INSTANCE;
	}

	/**
	 * a1 is the receiver, cast to GraphicsExpressionList; a2, a3 and a4 are the angle and the
	 * center x and y, in that order.
	 */
	protected Expression doMethod(Environment e, Expression a1, Expression a2, Expression a3, Expression a4) throws ExpressionException { return rotate(e,(GraphicsExpressionList)a1, a2, a3, a4); }
}
