/*
 * Implements graphics.clipRectSides, which takes a clip rectangle by its four edges. doMethod
 * casts the first argument to the graphics list and passes left, top, right and bottom in that
 * order. clipRectSides converts them to unit values, derives width and height, wraps a
 * RectangleShape in the list's current paint in a ClipObject, and appends it. Numeric,
 * incomparable and conformance failures are rethrown as evaluation exceptions naming this
 * function.
 */
package calrira.graphics;

import calrira.errors.ConformanceException;
import calrira.expr.ChainedEvaluationException;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.VoidExpression;
import calrira.function.BuiltinFunctions;
import calrira.function.FourArgMethod;
import calrira.interval.IncomparableException;
import calrira.interval.NumericException;
import calrira.units.UnitMath;
import calrira.units.UnitValue;

class ClipRectSidesFunction extends FourArgMethod
{
	private final GraphicsExpressionList.GraphicsFunctions functions;
	ClipRectSidesFunction(GraphicsExpressionList.GraphicsFunctions p_owner, boolean p_isMemoized) throws ConversionException, ChainedEvaluationException
	{
		super(p_isMemoized);
		functions = p_owner;
	}
	protected Expression clipRectSides(Environment env, GraphicsExpressionList graphics, Expression l, Expression t, Expression r, Expression b) throws ExpressionException
	{
		try
		{
			UnitValue left = BuiltinFunctions.requireUnit(l);
			UnitValue right = BuiltinFunctions.requireUnit(r);
			UnitValue top = BuiltinFunctions.requireUnit(t);
			UnitValue bottom = BuiltinFunctions.requireUnit(b);

			// Edges become a size: left 1 in and right 4 in give width 3 in, while top 2 in and
			// bottom 3 in give height 1 in. A right edge lying left of the left edge yields a
			// negative width.
			UnitValue width = UnitMath.subtract(right, left);
			UnitValue height = UnitMath.subtract(bottom, top);

			RectangleShape rect = new RectangleShape
				(left, top, width, height, true, graphics.paint);
			// The rectangle is appended wrapped in a ClipObject, whereas fillRectCenter appends
			// its RectangleShape unwrapped.
			ClipObject cr = new ClipObject(rect);
			graphics.addChild(cr);

		}
		catch (ConformanceException ce)
		{
			throw new ChainedEvaluationException(
					"graphics.clipRectSides: Conformance Exception",
					ce, this, env);
		}
		catch (NumericException ne)
		{
			// A numeric exception of some sort occurred while
			// attempting to evaluate one of the arguments to this
			// function.
			throw new ConversionException(ne.toString(), this);
		}
		catch(IncomparableException ie)
		{
			throw new ConversionException(ie.toString(), this);
		}

		return VoidExpression.INSTANCE;
	}

    protected Expression doMethod(Environment e, Expression a1, Expression a2, Expression a3, Expression a4, Expression a5) throws ExpressionException { return clipRectSides(e,(GraphicsExpressionList)a1, a2, a3, a4, a5); }
}
