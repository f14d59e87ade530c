/*
 * Sets the font of a graphics object from a name, a style and a size. setFont reads the name,
 * turns the style into an integer, converts the size to a unit value, stores the size in the
 * list's strokePaint field and the name in its label field, and appends a FontSpec. The
 * text-drawing functions read strokePaint and label when they build each TextExpression, so this
 * call affects only text added after it.
 */
package calrira.graphics;

import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.StringValue;
import calrira.expr.VoidExpression;
import calrira.function.BuiltinFunctions;
import calrira.function.ThreeArgMethod;
import calrira.interval.NumericException;
import calrira.units.UnitValue;

class SetFontFunction extends ThreeArgMethod
{
    private final GraphicsExpressionList.GraphicsFunctions graphicsFunctions;

    SetFontFunction(
        GraphicsExpressionList.GraphicsFunctions graphicsFunctions,
        final boolean quiet
    ) throws ConversionException
    {
        super( quiet );
        this.graphicsFunctions = graphicsFunctions;
    }

    protected Expression setFont(
        final Environment env,
        final GraphicsExpressionList graphicsExpressionList,
        final Expression exprA,
        final Expression exprB,
        final Expression exprC
    ) throws ExpressionException
    {
        if( exprA instanceof StringValue )
        {
            final String font = ((StringValue) exprA).getString();

            try
            {
                final int style;

                // A string style is parsed by FontSpec.parseStyle; any other value must convert to
                // an integer through toInt.
                if( exprB instanceof StringValue )
                {
                    style = FontSpec.parseStyle(
                        ((StringValue) exprB).getString() );
                }
                else
                {
                    // If this conversion fails with a NumericException, the catch below reports
                    // that the style should be a string, even though an integer is also accepted.
                    style = BuiltinFunctions.toInt( exprB );
                }

                // The size is converted before either field is assigned, so a bad size leaves the
                // list's current font state unchanged.
                final UnitValue size = BuiltinFunctions.requireUnit( exprC );

                // The fields are assigned before the FontSpec is appended, and they are the values
                // the text functions pass to TextExpression.
                graphicsExpressionList.strokePaint = size;
                graphicsExpressionList.label = font;
                graphicsExpressionList.addChild( new FontSpec( font, style, size ) );
            }
            catch( final NumericException ne )
            {
                throw new ConversionException(
                    "In graphics.font:  second argument (style)" +
                    " should be a string.", this );
            }
        }
        else
        {
            // A name that is not a string is rejected before the style and size are looked at.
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
        final Expression exprC,
        final Expression exprD
    ) throws ExpressionException
    {
        return setFont( env, (GraphicsExpressionList) exprA, exprB, exprC, exprD );
    }
}
