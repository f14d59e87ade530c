/*
 * Appends an ellipse-shaped clip given by its left, top, width and height to the receiving
 * graphics list. doMethod casts the receiver and forwards the arguments to clipEllipseSize, which
 * converts them to unit values with no arithmetic. It wraps the resulting EllipseExpression in a
 * ClipObject before calling addChild.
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
// class ClipEllipseSize

class ClipEllipseSize extends FourArgMethod

{

	private final GraphicsExpressionList.GraphicsFunctions library;

	ClipEllipseSize(GraphicsExpressionList.GraphicsFunctions lib, boolean debug) throws ConversionException, ExecutionException
	{
		super(debug);
		library = lib;
	}

	protected Expression clipEllipseSize(Environment env, GraphicsExpressionList h, Expression x, Expression y, Expression width, Expression height)
		throws ExpressionException
	{
		// Java evaluates constructor arguments left to right, so requireUnit runs on x, y, width
		// and height in turn, and a failure stops before the ClipObject exists or addChild runs.
		try
		{
			// Add a clip of an EllipseExpression to the list.
			h.addChild(new 
				ClipObject (
				    new EllipseExpression
					(	BuiltinFunctions.requireUnit(x),
						BuiltinFunctions.requireUnit(y),
						BuiltinFunctions.requireUnit(width), 
						BuiltinFunctions.requireUnit(height), 
						true, h.paint, env
					)
				)
			);

		}
		catch (ConformanceException ce)
		{
			// A ConformanceException becomes an ExecutionException carrying the cause and
			// environment.
			throw new ExecutionException("graphics.clipEllipseSize: Conformance Exception",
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


        // The result is void; the appended clip is the only effect.
        return VoidExpression.INSTANCE;
	}

	protected Expression doMethod(Environment env, Expression l, Expression a1, Expression a2, Expression a3, Expression a4)
		throws ExpressionException
	{

		// Relies on the receiver being a GraphicsExpressionList; any other receiver fails the
		// cast.
		return clipEllipseSize(env, (GraphicsExpressionList) l, a1, a2, a3, a4);
	}
}
