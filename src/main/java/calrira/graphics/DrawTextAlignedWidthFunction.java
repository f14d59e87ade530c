/*
 * Draws a text string at a point with explicit alignment and a width. doMethod passes the graphics
 * object and six arguments to drawTextAlignedWidth: the text, x, y, two alignment strings and the
 * width. The text is appended as a TextExpression that receives the list's current strokePaint and
 * label fields, which the font functions set, so a font call must come first to affect this text.
 * The result is always VoidExpression.INSTANCE when no exception is thrown.
 */
package calrira.graphics;

import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.VoidExpression;
import calrira.function.SixArgMethod;
import calrira.errors.ConformanceException;
import calrira.interval.IncomparableException;
import calrira.interval.NumericException;
import calrira.expr.WrappedConformanceException;
import calrira.expr.StringValue;
import calrira.function.BuiltinFunctions;
import calrira.units.UnitValue;

class DrawTextAlignedWidthFunction extends SixArgMethod
{
    private final GraphicsExpressionList.GraphicsFunctions graphicsFunctions;

    DrawTextAlignedWidthFunction(
        GraphicsExpressionList.GraphicsFunctions graphicsFunctions,
        final boolean quiet
    ) throws WrappedConformanceException, ConversionException
    {
        super( quiet );
        this.graphicsFunctions = graphicsFunctions;
    }

    protected Expression drawTextAlignedWidth(
        final Environment env,
        final GraphicsExpressionList graphicsExpressionList,
        final Expression exprA,
        final Expression exprB,
        final Expression exprC,
        final Expression exprD,
        final Expression exprE,
        final Expression exprF
    ) throws ExpressionException
    {
        final String text;

        // A string is used directly; any other value is converted to text by env.format, so a
        // number is drawn as the environment would print it.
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
        // The width is the sixth user argument (exprF), coming after the two alignment strings,
        // but it is converted together with the coordinates, so a bad width fails before the
        // alignment check runs.
        final UnitValue width = BuiltinFunctions.requireUnit( exprF );

        // Arguments 4 and 5 must both be strings; the accepted spellings and the integer codes
        // they produce come from TextAlignment.parseHorizontal and parseVertical.
        if( !(exprD instanceof StringValue) ||
            !(exprE instanceof StringValue) )
        {
            throw new ConversionException(
                "In graphics.text: Arguments 4 and 5 must be" +
                " alignment specifiers.", this );
        }

        final int horiz = TextAlignment.parseHorizontal(
            ((StringValue) exprD).getString() );
        final int vert =
            TextAlignment.parseVertical(
                ((StringValue) exprE).getString() );

        try
        {
            // Unlike DrawTextAlignedFunction, the converted width is passed in place of null,
            // alongside the parsed alignment codes.
            graphicsExpressionList.addChild(
                new TextExpression( text, x, y,
                    graphicsExpressionList.strokePaint,
                    graphicsExpressionList.label, horiz, vert, width,
                    env ) );
        }
        catch( final ConformanceException ce )
        {
            // Library errors from building the TextExpression become expression errors:
            // conformance problems are wrapped with the environment, and numeric or incomparable
            // errors become ConversionExceptions that keep the original message after the "In
            // graphics.text" prefix.
            throw new WrappedConformanceException(
                "graphics.text: Conformance Exception",
                ce, this, env );
        }
        catch( final NumericException ne )
        {
            throw new ConversionException(
                "In graphics.text: \n " + ne.toString(),
                this );
        }
        catch( final IncomparableException ne )
        {
            throw new ConversionException(
                "In graphics.text: \n " + ne.toString(),
                this );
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
        final Expression exprE,
        final Expression exprF,
        final Expression exprG
    ) throws ExpressionException
    {
        return drawTextAlignedWidth( env, (GraphicsExpressionList) exprA, exprB, exprC, exprD, exprE, exprF, exprG );
    }
}
