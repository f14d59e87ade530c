/*
 * Sets the font of a graphics object from a name and a size, with style 0. setFontName converts
 * the size to a unit value, stores it in the list's strokePaint field and the name in its label
 * field, and appends a FontSpec. Text added later through the drawing functions receives those two
 * fields.
 */
package calrira.graphics;

import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.StringValue;
import calrira.expr.VoidExpression;
import calrira.function.BuiltinFunctions;
import calrira.function.TwoArgMethod;
import calrira.units.UnitValue;

class SetFontNameFunction extends TwoArgMethod
{
    private final GraphicsExpressionList.GraphicsFunctions graphicsFunctions;

    SetFontNameFunction(
        GraphicsExpressionList.GraphicsFunctions graphicsFunctions,
        final boolean quiet
    ) throws ConversionException
    {
        super( quiet );
        this.graphicsFunctions = graphicsFunctions;
    }

    protected Expression setFontName(
        final Environment env,
        final GraphicsExpressionList graphicsExpressionList,
        final Expression exprA,
        final Expression exprB
    ) throws ExpressionException
    {
        // The name must be a string; otherwise a ConversionException is thrown and nothing
        // changes.
        if( exprA instanceof StringValue )
        {
            final String font = ((StringValue) exprA).getString();

            // The size is converted before any field is assigned, so a failed conversion leaves
            // the earlier font state in place.
            final UnitValue size = BuiltinFunctions.requireUnit( exprB );

            graphicsExpressionList.strokePaint = size;
            graphicsExpressionList.label = font;
            // The style is fixed at 0 here, whereas SetFontFunction takes it as an argument.
            graphicsExpressionList.addChild( new FontSpec( font, 0, size ) );
        }
        else
        {
            throw new ConversionException(
                "In graphics.font: first argument should be string.", this );
        }

        return VoidExpression.INSTANCE;
    }

    @Override
    protected Expression doMethod(
        final Environment env,
        final Expression exprA,
        final Expression exprB,
        final Expression exprC
    ) throws ExpressionException
    {
        return setFontName( env, (GraphicsExpressionList) exprA, exprB, exprC );
    }
}
