/*
 * Sets a graphics object's background from a colour value such as the ColorChange returned by
 * ColorFunction. setBackgroundFromChange takes the colour out of the ColorChange, builds a
 * BackgroundColorChangeExpression, appends it to the list and returns it.
 */
package calrira.graphics;

import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.function.InstanceFunction;

class SetBackgroundFromChangeFunction extends InstanceFunction
{
    private final GraphicsExpressionList.GraphicsFunctions graphicsFunctions;

    SetBackgroundFromChangeFunction(
        GraphicsExpressionList.GraphicsFunctions graphicsFunctions,
        final boolean quiet
    ) throws ConversionException
    {
        super( quiet );
        this.graphicsFunctions = graphicsFunctions;
    }

    protected Expression setBackgroundFromChange(
        final Environment env,
        final GraphicsExpressionList graphicsExpressionList,
        final Expression expr
    ) throws ExpressionException
    {
        if( expr instanceof ColorChange )
        {
            // The background is appended at the end of the list, unlike the RGB and RGBA variants,
            // which place theirs at index 0 and replace an earlier one found there.
            final BackgroundColorChangeExpression bg = BackgroundColorChangeExpression.getInstance( ((ColorChange) expr).getColor() );

            graphicsExpressionList.addChild( bg );

            return bg;
        }

        // Any argument that is not a ColorChange, including a raw colour component, is rejected
        // with a ConversionException.
        throw new ConversionException(
            "graphics.backgroundColor:  Argument to backgroundColor[x] must be a ColorChangeExpression.", this );
    }

    @Override
    protected Expression doMethod(
        final Environment env,
        final Expression exprA,
        final Expression exprB
    ) throws ExpressionException
    {
        return setBackgroundFromChange( env, (GraphicsExpressionList) exprA, exprB );
    }
}
