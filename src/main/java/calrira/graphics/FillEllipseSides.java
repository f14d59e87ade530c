/*
 * Draws a filled ellipse bounded by four sides into the receiving graphics list. doMethod casts
 * the receiver and delegates to fillEllipseSides. That method converts the sides, derives the
 * width and height, and appends an EllipseExpression directly. Because the child is not wrapped in
 * a ClipObject, addChild does not change the clip stack.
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
// class FillEllipseSides

class FillEllipseSides extends FourArgMethod
{

	private final GraphicsExpressionList.GraphicsFunctions library;

	FillEllipseSides(GraphicsExpressionList.GraphicsFunctions lib, boolean debug) throws ConversionException, ExecutionException
	{
		super(debug);
		library = lib;
	}

	protected Expression fillEllipseSides(Environment env, GraphicsExpressionList h, Expression left, Expression top, Expression right, Expression bottom)
		throws ExpressionException
	{
		// The left and top values are used directly as the corner, while right and bottom only
		// feed the size.
		UnitValue unitLeftValue, unitRightValue, unitTopValue, unitBottomValue;
		UnitValue unitWidth, unitHeight;

		try
		{
			// Calculate width and height from the sides.
			unitLeftValue = BuiltinFunctions.requireUnit(left);
			unitRightValue = BuiltinFunctions.requireUnit(right);
			unitTopValue = BuiltinFunctions.requireUnit(top);
			unitBottomValue = BuiltinFunctions.requireUnit(bottom);
			// Width is right minus left and height is bottom minus top: left=2, right=10, top=3,
			// bottom=9 gives 8 by 6; reversed sides give a negative size, passed on as is.
			unitWidth = UnitMath.subtract(unitRightValue, unitLeftValue);
			unitHeight = UnitMath.subtract(unitBottomValue, unitTopValue);

			// Just add an EllipseExpression to the list.
			h.addChild(new 
				EllipseExpression
					(	unitLeftValue, unitTopValue,
						unitWidth, unitHeight, 
						true, h.paint, 
						env
					)
				);

		}
		catch (ConformanceException ce)
		{
			// A ConformanceException becomes an ExecutionException with its cause and environment;
			// the other two become ConversionExceptions carrying the message text.
			throw new ExecutionException("graphics.fillEllipseSides: Conformance Exception",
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


        // The call returns no value; the ellipse appended to h is its effect.
        return VoidExpression.INSTANCE;
	}

	protected Expression doMethod(Environment env, Expression l, Expression a1, Expression a2, Expression a3, Expression a4)
		throws ExpressionException
	{

		// The cast is unchecked, so a receiver that is not a GraphicsExpressionList raises
		// ClassCastException.
		return fillEllipseSides(env, (GraphicsExpressionList) l, a1, a2, a3, a4);
	}
}
