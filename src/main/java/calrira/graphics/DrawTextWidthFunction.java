/*
 * Draws a text string at a point with a width but no alignment arguments. doMethod passes the
 * graphics object and four arguments (the text, x, y and the width) to drawTextWidth. The
 * coordinates and width are converted to unit values, and a TextExpression is appended that also
 * receives the list's current strokePaint and label, as set by the font functions; a font call
 * made afterwards does not change text already added.
 */
package calrira.graphics;

import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.VoidExpression;
import calrira.function.FourArgMethod;
import calrira.errors.ConformanceException;
import calrira.interval.IncomparableException;
import calrira.interval.NumericException;
import calrira.expr.WrappedConformanceException;
import calrira.expr.StringValue;
import calrira.function.BuiltinFunctions;
import calrira.units.UnitValue;

class DrawTextWidthFunction extends FourArgMethod
{
    private final GraphicsExpressionList.GraphicsFunctions graphicsFunctions;

    DrawTextWidthFunction(
        GraphicsExpressionList.GraphicsFunctions graphicsFunctions,
        final boolean quiet
    ) throws WrappedConformanceException, ConversionException
    {
        super( quiet );
        this.graphicsFunctions = graphicsFunctions;
    }

    protected Expression drawTextWidth(
        final Environment env,
        final GraphicsExpressionList graphicsExpressionList,
        final Expression exprA,
        final Expression exprB,
        final Expression exprC,
        final Expression exprD
    ) throws ExpressionException
    {
        final String text;

        // A string is used directly; any other value is formatted through env.format, so a number
        // appears as the environment would print it.
        if( exprA instanceof StringValue )
        {
            text = ((StringValue) exprA).getString();
        }
        else
        {
            // Non-string objects are formatted by the environment
            text = env.format( exprA );
        }

        final UnitValue x = BuiltinFunctions.requireUnit( exprB );
        final UnitValue y = BuiltinFunctions.requireUnit( exprC );
        // The width must convert to a unit value like the coordinates; all three conversions
        // finish before anything is added to the list.
        final UnitValue width = BuiltinFunctions.requireUnit( exprD );

        try
        {
            // Alignment codes are fixed at 0 as in DrawTextFunction, and the converted width takes
            // the slot that DrawTextFunction fills with null.
            graphicsExpressionList.addChild(
                new TextExpression( text, x, y, graphicsExpressionList.strokePaint, graphicsExpressionList.label, 0, 0, width,
                    env ) );
        }
        catch( final ConformanceException ce )
        {
            // Library errors become expression errors: conformance problems are wrapped with the
            // environment, and numeric or incomparable errors become ConversionExceptions under
            // the "graphics.drawText" prefix with the original message appended.
            throw new WrappedConformanceException(
                "graphics.text: Conformance Exception", ce, this, env );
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
        final Expression exprD,
        final Expression exprE
    ) throws ExpressionException
    {
        return drawTextWidth( env, (GraphicsExpressionList) exprA, exprB, exprC, exprD, exprE );
    }
}
