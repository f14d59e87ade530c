/*
 * Draws a text string at a point with no alignment or width arguments. doMethod passes the
 * graphics object, the text and the x and y coordinates to drawText, which converts the
 * coordinates and appends a TextExpression. That expression also receives the list's current
 * strokePaint and label, which SetFontFunction and SetFontNameFunction assign, so text takes the
 * font set by the latest earlier font call.
 */
package calrira.graphics;

import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.VoidExpression;
import calrira.function.ThreeArgMethod;
import calrira.errors.ConformanceException;
import calrira.interval.IncomparableException;
import calrira.interval.NumericException;
import calrira.expr.WrappedConformanceException;
import calrira.expr.StringValue;
import calrira.function.BuiltinFunctions;
import calrira.units.UnitValue;

class DrawTextFunction extends ThreeArgMethod
{
    private final GraphicsExpressionList.GraphicsFunctions graphicsFunctions;

    DrawTextFunction(
        GraphicsExpressionList.GraphicsFunctions graphicsFunctions,
        final boolean quiet
    ) throws WrappedConformanceException, ConversionException
    {
        super( quiet );
        this.graphicsFunctions = graphicsFunctions;
    }

    protected Expression drawText(
        final Environment env,
        final GraphicsExpressionList graphicsExpressionList,
        final Expression exprA,
        final Expression exprB,
        final Expression exprC
    ) throws ExpressionException
    {
        final String text;

        // A string is drawn as it is; any other value goes through env.format, so a numeric
        // argument is drawn as the environment would print it.
        if( exprA instanceof StringValue )
        {
            text = ((StringValue) exprA).getString();
        }
        else
        {
            // Non-string objects are formatted by the environment
            text = env.format( exprA );
        }

        // Both coordinates must convert to unit values; if either cannot, requireUnit's exception
        // leaves the method before anything is appended.
        final UnitValue x = BuiltinFunctions.requireUnit( exprB );
        final UnitValue y = BuiltinFunctions.requireUnit( exprC );

        try
        {
            // Both alignment codes are passed as 0 and the width as null; DrawTextWidthFunction
            // passes the same zeros with a width, while the aligned variants pass codes parsed
            // from strings.
            graphicsExpressionList.addChild( new TextExpression( text,
                x,
                y,
                graphicsExpressionList.strokePaint,
                graphicsExpressionList.label,
                0,
                0,
                null,
                env ) );
        }
        catch( final ConformanceException ce )
        {
            // Conformance errors carry the "graphics.text" prefix, while numeric and incomparable
            // errors are reported under "graphics.drawText" with the original message appended.
            throw new WrappedConformanceException(
                "graphics.text: Conformance Exception",
                ce, this, env );
        }
        catch( final NumericException ne )
        {
            throw new ConversionException(
                "In graphics.drawText: \n " + ne.toString(), this );
        }
        catch( final IncomparableException ne )
        {
            throw new ConversionException(
                "In graphics.drawText: \n " + ne.toString(), this );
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
        return drawText( env, (GraphicsExpressionList) exprA, exprB, exprC, exprD );
    }
}
