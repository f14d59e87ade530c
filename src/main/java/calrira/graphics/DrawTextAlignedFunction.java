/*
 * Draws a text string at a point with explicit horizontal and vertical alignment. doMethod passes
 * the graphics object and five arguments to drawTextAligned: the text, the x and y coordinates,
 * and two alignment strings. The text is appended as a TextExpression that also receives the
 * list's current strokePaint and label, which SetFontFunction and SetFontNameFunction assign.
 * Because those fields are read when the TextExpression is built, a later font call does not
 * change text that has already been added.
 */
package calrira.graphics;

import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.VoidExpression;
import calrira.function.FiveArgMethod;
import calrira.errors.ConformanceException;
import calrira.interval.IncomparableException;
import calrira.interval.NumericException;
import calrira.expr.WrappedConformanceException;
import calrira.expr.StringValue;
import calrira.function.BuiltinFunctions;
import calrira.units.UnitValue;

class DrawTextAlignedFunction extends FiveArgMethod
{
    private final GraphicsExpressionList.GraphicsFunctions graphicsFunctions;

    DrawTextAlignedFunction(
        GraphicsExpressionList.GraphicsFunctions graphicsFunctions,
        final boolean quiet
    ) throws WrappedConformanceException, ConversionException
    {
        super( quiet );
        this.graphicsFunctions = graphicsFunctions;
    }

    protected Expression drawTextAligned(
        final Environment env,
        final GraphicsExpressionList graphicsExpressionList,
        final Expression exprA,
        final Expression exprB,
        final Expression exprC,
        final Expression exprD,
        final Expression exprE
    ) throws ExpressionException
    {
        final String text;

        // Strings are drawn as they are; any other value, such as a number, is turned into text by
        // env.format, so it appears the way the environment would print it.
        if( exprA instanceof StringValue )
        {
            text = ((StringValue) exprA).getString();
        }
        else
        {
            // Non-string objects are formatted by the environment
            text = env.format( exprA );
        }

        // The coordinates are converted before the alignment arguments are checked, so a bad
        // coordinate fails first even when the alignment arguments are also wrong.
        final UnitValue x = BuiltinFunctions.requireUnit( exprB );
        final UnitValue y = BuiltinFunctions.requireUnit( exprC );

        // Both alignment arguments must be strings; which strings are accepted, and the integer
        // codes they map to, are decided by TextAlignment.parseHorizontal and parseVertical.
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
            // No width limit is passed here; the width variant of this function passes a converted
            // unit value in this slot instead of null.
            graphicsExpressionList.addChild(
                new TextExpression( text, x, y,
                    graphicsExpressionList.strokePaint,
                    graphicsExpressionList.label, horiz, vert, null,
                    env ) );
        }
        catch( final ConformanceException ce )
        {
            // Errors raised while building the TextExpression are translated: conformance problems
            // are wrapped with the environment, and numeric or incomparable errors become
            // ConversionExceptions prefixed with the function name.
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
        final Expression exprF
    ) throws ExpressionException
    {
        return drawTextAligned( env, (GraphicsExpressionList) exprA, exprB, exprC, exprD, exprE, exprF );
    }
}
