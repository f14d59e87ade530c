/*
 * Implements the line graphics method, which appends a line segment between two points to the
 * receiving graphics list. doMethod casts the receiver and passes the endpoint coordinates to
 * drawLine. That method converts each coordinate to a unit value and appends a LineExpression
 * drawn with the list's current paint.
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

//---------------------------------------------------------------------------
// class Line

class Line extends FourArgMethod

{

	private final GraphicsExpressionList.GraphicsFunctions library;

	Line(GraphicsExpressionList.GraphicsFunctions lib, boolean debug) throws ConversionException, ExecutionException
	{
		super(debug);
		library = lib;
	}

	protected Expression drawLine(Environment env, GraphicsExpressionList h, Expression x1, Expression y1, Expression x2, Expression y2)
		throws ExpressionException
	{
		// Arguments are evaluated left to right, so x1, y1, x2 and y2 are converted in turn, and a
		// failure stops before anything is appended; LineExpression receives no environment and no
		// flag.
		try
		{
		// Just add a LineExpression to the list.
		h.addChild(new 
			LineExpression
				(	BuiltinFunctions.requireUnit(x1), 
					BuiltinFunctions.requireUnit(y1),
					BuiltinFunctions.requireUnit(x2), 
					BuiltinFunctions.requireUnit(y2), 
					h.paint
				)
			);

		}
		catch (ConformanceException ce)
		{
			// A ConformanceException becomes an ExecutionException with its cause and environment;
			// numeric and incomparable failures keep only their text.
			throw new ExecutionException("graphics.line: Conformance Exception",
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


        // The call is void; its effect is the line appended to h.
        return VoidExpression.INSTANCE;
	}

	protected Expression doMethod(Environment env, Expression l, Expression a1, Expression a2, Expression a3, Expression a4)
		throws ExpressionException
	{

		// The unchecked cast means a receiver that is not a GraphicsExpressionList raises
		// ClassCastException.
		return drawLine(env, (GraphicsExpressionList) l, a1, a2, a3, a4);
	}
}
