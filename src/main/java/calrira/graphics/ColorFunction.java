/*
 * Sets the drawing colour of a graphics object from four numeric components. makeColor builds a
 * ColorPalette through GraphicsExpressionList.makeRGBA, wraps it in a ColorChange and appends it
 * to the list. It also returns that ColorChange, so the same value can be handed to
 * SetBackgroundFromChangeFunction, which accepts only a ColorChange.
 */
package calrira.graphics;

import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.function.FourArgMethod;

class ColorFunction extends FourArgMethod
{
    private final GraphicsExpressionList.GraphicsFunctions graphicsFunctions;

    ColorFunction(
        GraphicsExpressionList.GraphicsFunctions graphicsFunctions,
        final boolean quiet
    ) throws ConversionException
    {
        super( quiet );
        this.graphicsFunctions = graphicsFunctions;
    }
    protected Expression makeColor(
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
            final ColorPalette cp = GraphicsExpressionList.makeRGBA( env, exprA, exprB, exprC, exprD );

            final ColorChange sc = ColorChange.of( cp );

            graphicsExpressionList.addChild( sc );

            return sc;
        }
        catch( final ConversionException ce )
        {
            // Any ConversionException from makeRGBA is replaced by one carrying only this range
            // message, so the original detail is dropped; other ExpressionExceptions pass through
            // unchanged.
            throw new ConversionException(
                "graphics.color:  Invalid color.  Value must be between" +
                " 0.0 and 1.0 inclusive.", this );
        }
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
        return makeColor( env, (GraphicsExpressionList) exprA, exprB, exprC, exprD, exprE );
    }
}
