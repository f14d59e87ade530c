/*
 * Implements graphics.fillRectCenter, which places a filled rectangle by its centre. doMethod
 * casts the first argument to the graphics list. fillRectCenter converts centre x, centre y, width
 * and height to unit values and moves the centre back by half the size to find the corner. It then
 * appends a RectangleShape in the list's current paint. Failures while converting or calculating
 * are rethrown as evaluation exceptions naming this function.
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

class FillRectCenterFunction extends FourArgMethod
{
	private final GraphicsExpressionList.GraphicsFunctions functions;
	FillRectCenterFunction(GraphicsExpressionList.GraphicsFunctions p_owner, boolean p_isMemoized) throws ConversionException, ChainedEvaluationException
	{
		super(p_isMemoized);
		functions = p_owner;
	}

	protected Expression fillRectCenter(Environment env, GraphicsExpressionList graphics, Expression centerx, Expression centery, Expression width, Expression height) throws ExpressionException
	{
		try
		{
			UnitValue centerxu = BuiltinFunctions.requireUnit(centerx);
			UnitValue centeryu = BuiltinFunctions.requireUnit(centery);
			UnitValue widthu = BuiltinFunctions.requireUnit(width);
			UnitValue heightu = BuiltinFunctions.requireUnit(height);

			// The corner is the centre minus half the size. For example, centre x 5 cm with width
			// 4 cm gives a half width of 2 cm and an x of 3 cm. The full width, not the half, is
			// what goes into the shape.
			UnitValue halfwidth = UnitMath.halve(widthu);
			UnitValue halfheight = UnitMath.halve(heightu);

			UnitValue x = UnitMath.subtract(centerxu, halfwidth);
			UnitValue y = UnitMath.subtract(centeryu, halfheight);

			RectangleShape rect = new RectangleShape
				(x, y, widthu, heightu, true, graphics.paint);
			// The shape goes straight into the list, not wrapped in a ClipObject as in the clip
			// methods.
			graphics.addChild(rect);

		}
		catch (ConformanceException ce)
		{
			throw new ChainedEvaluationException(
					"graphics.fillRectCenter: Conformance Exception",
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

    
    protected Expression doMethod(Environment e, Expression a1, Expression a2, Expression a3, Expression a4, Expression a5) throws ExpressionException { return fillRectCenter(e,(GraphicsExpressionList)a1, a2, a3, a4, a5); }
}
