/*
 * Builds a rectangular clip from a center point and a size and appends it to the receiving
 * graphics list. doMethod casts the receiver and delegates to clipRectCenter. That method converts
 * the four arguments, moves the center to a left/top corner and wraps a RectangleShape in a
 * ClipObject. Through addChild, the list transforms the rectangle's bounds, intersects them with
 * the active clip and pushes them onto its clip stack.
 */
package calrira.graphics;

import calrira.errors.ConformanceException;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExecutionException;
import calrira.expr.ExpressionException;
import calrira.expr.VoidExpression;
import calrira.function.BuiltinFunctions;
import calrira.function.FourArgMethod;
import calrira.interval.IncomparableException;
import calrira.interval.NumericException;
import calrira.units.UnitMath;
import calrira.units.UnitValue;

//---------------------------------------------------------------------------
// class ClipRectCenterFunction

class ClipRectCenterFunction extends FourArgMethod
{

	private final GraphicsExpressionList.GraphicsFunctions library;

	ClipRectCenterFunction(GraphicsExpressionList.GraphicsFunctions lib, boolean debug) throws ConversionException, ExecutionException
	{
		super(debug);
		library = lib;
	}

	protected Expression clipRectCenter(Environment env, GraphicsExpressionList h, Expression x, Expression y, Expression width, Expression height)
		throws ExpressionException
	{
		UnitValue unitWidth, unitHeight, unitX, unitY;
		UnitValue unitLeft, unitTop;
		UnitValue unitHalfWidth, unitHalfHeight;

		try
		{
		// All four conversions happen before any arithmetic, so a non-unit argument fails before
		// any shape is built.
		unitX = BuiltinFunctions.requireUnit(x);
		unitY = BuiltinFunctions.requireUnit(y);
		unitWidth = BuiltinFunctions.requireUnit(width);
		unitHeight = BuiltinFunctions.requireUnit(height);
		

			// Convert the center to left, top, width, height.

			unitHalfWidth = UnitMath.halve(unitWidth);
			unitHalfHeight = UnitMath.halve(unitHeight);
			// Subtracting half of each size centers the box: x=10, width=4 gives left 8; y=20,
			// height=6 gives top 17.
			unitLeft = UnitMath.subtract(unitX, unitHalfWidth);
			unitTop = UnitMath.subtract(unitY, unitHalfHeight);

			// Unlike the ellipse clips, the RectangleShape is built without the environment.
			h.addChild(new ClipObject(new RectangleShape(unitLeft, unitTop, unitWidth, unitHeight, true, h.paint)));


		}
		catch (ConformanceException ce)
		{
			// A ConformanceException is rethrown as an ExecutionException with its cause and
			// environment; the other two cases keep only the message text.
			throw new ExecutionException("graphics.clipRectCenter: Conformance Exception",
			                                  ce, this, env);
		}
		catch (NumericException ne)
		{
			throw new ConversionException(ne.toString(), this);
		}
		catch (IncomparableException ie)
		{
			throw new ConversionException(ie.toString(), this);
		}


        // No value is returned; the effect is the clip appended to h.
        return VoidExpression.INSTANCE;
	}

	protected Expression doMethod(Environment env, Expression l, Expression a1, Expression a2, Expression a3, Expression a4)
		throws ExpressionException
	{

		// The cast is unchecked, so this method works only when invoked on a
		// GraphicsExpressionList.
		return clipRectCenter(env, (GraphicsExpressionList) l, a1, a2, a3, a4);
	}
}
