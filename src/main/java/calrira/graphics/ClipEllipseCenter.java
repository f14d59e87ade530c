/*
 * Builds an ellipse-shaped clip from a center point and a size and appends it to the receiving
 * graphics list. doMethod casts the receiver and hands the four arguments to clipEllipseCenter.
 * That method converts them to unit values and turns the center into a left/top corner. It then
 * wraps an EllipseExpression in a ClipObject and appends it, so the list narrows the clip region
 * it keeps.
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
// class ClipEllipseCenter

class ClipEllipseCenter extends FourArgMethod
{

	private final GraphicsExpressionList.GraphicsFunctions library;

	ClipEllipseCenter(GraphicsExpressionList.GraphicsFunctions lib, boolean debug) throws ConversionException, ExecutionException
	{
		// GraphicsFunctions builds this method once, with debug set to false.
		super(debug);
		library = lib;
	}

	protected Expression clipEllipseCenter(Environment env, GraphicsExpressionList h, Expression x, Expression y, Expression width, Expression height)
		throws ExpressionException
	{
		UnitValue unitX, unitY, unitWidth, unitHeight;
		UnitValue unitHalfWidth, unitHalfHeight;
		UnitValue unitLeft, unitTop;

		// Conversion, arithmetic and construction all sit in one try, so nothing is appended
		// unless every step succeeds; addChild reports its own clip errors by printing rather than
		// throwing.
		try
		{
			// Convert the center to left, top, width, height.
			unitX = BuiltinFunctions.requireUnit(x);
			unitY = BuiltinFunctions.requireUnit(y);
			unitWidth = BuiltinFunctions.requireUnit(width);
			unitHeight = BuiltinFunctions.requireUnit(height);
			// Halving before subtracting puts (x, y) in the middle of the box: x=10, width=4 gives
			// half 2 and left 8; y=20, height=6 gives half 3 and top 17.
			unitHalfWidth = UnitMath.halve(unitWidth);
			unitHalfHeight = UnitMath.halve(unitHeight);
			unitLeft = UnitMath.subtract(unitX, unitHalfWidth);
			unitTop = UnitMath.subtract(unitY, unitHalfHeight);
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
			// A ConformanceException becomes an ExecutionException that keeps the cause and
			// environment, while the two cases below keep only the exception text.
			throw new ExecutionException("graphics.clipEllipseCenter: Conformance Exception",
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


        return VoidExpression.INSTANCE;
	}

	protected Expression doMethod(Environment env, Expression l, Expression a1, Expression a2, Expression a3, Expression a4)
		throws ExpressionException
	{

		// The receiver is cast without a check, so a receiver that is not a GraphicsExpressionList
		// raises ClassCastException.
		return clipEllipseCenter(env, (GraphicsExpressionList) l, a1, a2, a3, a4);
	}
}
