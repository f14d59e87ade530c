/*
 * Implements graphics.clipRectSize, which takes a clip rectangle by its corner and size. doMethod
 * casts the first argument to the graphics list and passes x, y, width and height. clipRectSize
 * converts each of these to a unit value and builds a RectangleShape from them unchanged, using
 * the list's current paint. It then wraps the shape in a ClipObject and appends it. Conversion and
 * arithmetic failures are rethrown as evaluation exceptions naming this function.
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
import calrira.units.UnitValue;

class ClipRectSizeFunction2 extends FourArgMethod
{
	private final GraphicsExpressionList.GraphicsFunctions functions;
	ClipRectSizeFunction2(GraphicsExpressionList.GraphicsFunctions p_owner, boolean p_isMemoized) throws ConversionException, ChainedEvaluationException
	{
		super(p_isMemoized);
		functions = p_owner;
	}
	protected Expression clipRectSize(Environment env, GraphicsExpressionList graphics, Expression ix, Expression iy, Expression iwidth, Expression iheight) throws ExpressionException
	{
		try
		{
			// No arithmetic is done here. So x 1 in, y 2 in, width 3 in and height 1 in give the
			// same RectangleShape arguments that clipRectSides derives from edges 1, 2, 4 and 3
			// in.
			UnitValue x = BuiltinFunctions.requireUnit(ix);
			UnitValue y = BuiltinFunctions.requireUnit(iy);
			UnitValue width = BuiltinFunctions.requireUnit(iwidth);
			UnitValue height = BuiltinFunctions.requireUnit(iheight);

			RectangleShape rect = new RectangleShape
				(x, y, width, height, true, graphics.paint);
			ClipObject cr = new ClipObject(rect);
			graphics.addChild(cr);

		}
		catch (ConformanceException ce)
		{
			throw new ChainedEvaluationException(
					"graphics.clipRectSize: Conformance Exception",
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

    protected Expression doMethod(Environment e, Expression a1, Expression a2, Expression a3, Expression a4, Expression a5) throws ExpressionException { return clipRectSize(e,(GraphicsExpressionList)a1, a2, a3, a4, a5); }
}
