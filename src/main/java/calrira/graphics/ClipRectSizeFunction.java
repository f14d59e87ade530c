/*
 * Adds a rectangular clip region to a graphics object's list of drawing expressions. doMethod
 * receives the graphics object as its first argument and the four rectangle values after it, casts
 * the first to GraphicsExpressionList and passes everything to clipRectSize. That method converts
 * each value to a unit value, wraps a RectangleShape in a ClipObject and appends it to the list,
 * so the clip takes its place in list order after whatever was added before it.
 */
package calrira.graphics;

import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.VoidExpression;
import calrira.expr.WrappedConformanceException;
import calrira.errors.ConformanceException;
import calrira.interval.IncomparableException;
import calrira.interval.NumericException;
import calrira.function.BuiltinFunctions;
import calrira.function.FourArgMethod;

class ClipRectSizeFunction extends FourArgMethod
{
    private final GraphicsExpressionList.GraphicsFunctions graphicsFunctions;

    ClipRectSizeFunction(
        GraphicsExpressionList.GraphicsFunctions graphicsFunctions,
        final boolean quiet
    ) throws ConversionException, WrappedConformanceException
    {
        super( quiet );
        this.graphicsFunctions = graphicsFunctions;
    }

    protected Expression clipRectSize(
        final Environment env,
        final GraphicsExpressionList graphicsExpressionList,
        final Expression exprA,
        final Expression exprB,
        final Expression exprC,
        final Expression exprD
    ) throws ExpressionException
    {
        try
        {
            // All four values go through requireUnit, and the shape is built with a fixed true
            // flag and a null last argument; addChild runs only after every conversion and
            // constructor call has succeeded, so any failure leaves the list unchanged.
            graphicsExpressionList.addChild(
                new ClipObject(
                    new RectangleShape(
                        BuiltinFunctions.requireUnit( exprA ),
                        BuiltinFunctions.requireUnit( exprB ),
                        BuiltinFunctions.requireUnit( exprC ),
                        BuiltinFunctions.requireUnit( exprD ),
                        true,
                        null ) ) );
        }
        catch( final ConformanceException ce )
        {
            // Library errors become expression errors here: conformance problems are wrapped
            // together with the environment, while numeric and incomparable errors become
            // ConversionExceptions carrying the original message text.
            throw new WrappedConformanceException(
                "graphics.clipRectSize: Conformance Exception",
                ce, this, env );
        }
        catch( final NumericException ne )
        {
            throw new ConversionException(
                ne.toString(), this );
        }
        catch( final IncomparableException ne )
        {
            throw new ConversionException(
                ne.toString(), this );
        }

        return VoidExpression.INSTANCE;
    }

    @Override
    protected Expression doMethod(
        final Environment env,
        final Expression exprA,
        final Expression exprB,
        final Expression exprC,
        final Expression exprD,
        final Expression exprE
    ) throws ExpressionException
    {
        return clipRectSize( env, (GraphicsExpressionList) exprA, exprB, exprC, exprD, exprE );
    }
}
