/*
 * Builds an ellipse-shaped clip from its four sides and appends it to the receiving graphics list.
 * doMethod casts the receiver and passes left, top, right and bottom to clipEllipseSides. That
 * method derives the width and height, then appends a ClipObject around an EllipseExpression. The
 * list's addChild transforms the clip's bounds by the current transform, intersects them with any
 * clip already in effect and pushes the result.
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
// class ClipEllipseSides

class ClipEllipseSides extends FourArgMethod
{

	private final GraphicsExpressionList.GraphicsFunctions library;

	ClipEllipseSides(GraphicsExpressionList.GraphicsFunctions lib, boolean debug) throws ConversionException, ExecutionException
	{
		super(debug);
		library = lib;
	}

	protected Expression clipEllipseSides(Environment env, GraphicsExpressionList h, Expression left, Expression top, Expression right, Expression bottom)
		throws ExpressionException
	{
		// Sides are converted before any subtraction, so a non-unit argument fails before
		// arithmetic or appending.
		UnitValue unitLeft, unitRight, unitTop, unitBottom;
		UnitValue unitWidth, unitHeight;

		try
		{
			// Calculate width and height from the sides.
			unitLeft = BuiltinFunctions.requireUnit(left);
			unitRight = BuiltinFunctions.requireUnit(right);
			unitTop = BuiltinFunctions.requireUnit(top);
			unitBottom = BuiltinFunctions.requireUnit(bottom);
			// Width is right minus left: left=2, right=10 gives 8, and top=3, bottom=9 gives
			// height 6; sides given in reverse yield a negative size that is passed on unchanged.
			unitWidth = UnitMath.subtract(unitRight, unitLeft);
			unitHeight = UnitMath.subtract(unitBottom, unitTop);

			// Add a clip of an EllipseExpression to the list.
			h.addChild(new 
				ClipObject(
				    new EllipseExpression
					(	unitLeft, unitTop, unitWidth, unitHeight, true, h.paint, env
					)
				)
			);

		}
		catch (ConformanceException ce)
		{
			// Only the ConformanceException case keeps the cause and environment; the numeric and
			// incomparable cases keep only their text.
			throw new ExecutionException("graphics.clipEllipseSides: Conformance Exception",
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


        // The call has no value; its effect is the clip appended to h.
        return VoidExpression.INSTANCE;
	}

	protected Expression doMethod(Environment env, Expression l, Expression a1, Expression a2, Expression a3, Expression a4)
		throws ExpressionException
	{

		// The unchecked cast means this method works only when invoked on a
		// GraphicsExpressionList.
		return clipEllipseSides(env, (GraphicsExpressionList) l, a1, a2, a3, a4);
	}
}
