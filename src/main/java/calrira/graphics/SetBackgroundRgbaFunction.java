/*
 * Sets a graphics object's background from red, green, blue and alpha components.
 * setBackgroundRgba converts all four to doubles, requires each to lie between 0 and 1 inclusive,
 * builds a ColorPalette with alpha and wraps it in a BackgroundColorChangeExpression. That
 * expression goes to index 0 of the list, replacing a background already there (with a warning on
 * standard error) or inserted ahead of all other children.
 */
package calrira.graphics;

import calrira.expr.ArgumentIndexException;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.VoidExpression;
import calrira.errors.NonRealException;
import calrira.function.BuiltinFunctions;
import calrira.function.FourArgMethod;

class SetBackgroundRgbaFunction extends FourArgMethod
{
    private final GraphicsExpressionList.GraphicsFunctions graphicsFunctions;

    SetBackgroundRgbaFunction(
        GraphicsExpressionList.GraphicsFunctions graphicsFunctions,
        final boolean quiet
    ) throws ConversionException, ArgumentIndexException
    {
        super( quiet );
        this.graphicsFunctions = graphicsFunctions;
    }

    protected Expression setBackgroundRgba(
        final Environment env,
        final GraphicsExpressionList graphicsExpressionList,
        final Expression exprA,
        final Expression exprB,
        final Expression exprC,
        final Expression exprD
    ) throws ExpressionException
    {
        // The flag is set only when all four components pass the range check, so both out-of-range
        // and non-real components end at the ConversionException below.
        boolean hasBG = false;

        try
        {
            final double r = BuiltinFunctions.toDouble( exprA );
            final double g = BuiltinFunctions.toDouble( exprB );
            final double b = BuiltinFunctions.toDouble( exprC );
            final double alpha = BuiltinFunctions.toDouble( exprD );

            // Each bound is inclusive: for example r=0.5, g=0, b=1, alpha=1 passes, but alpha=1.5
            // leaves the flag false. NaN fails every comparison and is rejected too.
            if(
                (r >= 0 && r<=1 ) &&
                (g >= 0 && g<=1 ) &&
                (b >= 0 && b<=1 ) &&
                (alpha >= 0 && alpha<=1 )
            )
            {
                hasBG = true;

                final ColorPalette cp = new ColorPalette( r, g, b, alpha );

                final BackgroundColorChangeExpression bg = BackgroundColorChangeExpression.getInstance( cp );

                // Only the first child is checked; a background added elsewhere in the list, for
                // instance by SetBackgroundFromChangeFunction, is not found and stays in the list.
                if( graphicsExpressionList.getArgumentCount() >= 1 &&
                    graphicsExpressionList.getArgument( 0 ) instanceof BackgroundColorChangeExpression )
                {
                    System.err.println( "Warning:  setBackground already called for this graphics object!" );
                    graphicsExpressionList.setChild( 0, bg );
                }
                else
                {
                    // Inserting at index 0 places the background before every drawing expression
                    // already added.
                    graphicsExpressionList.insertChild( 0, bg );
                }
            }
        }
        catch( final NonRealException nre )
        {
            // A non-real component is reported with the same range message as an out-of-range
            // value.
            hasBG = false;
        }

        if( hasBG )
        {
            return VoidExpression.INSTANCE;
        }

        throw new ConversionException(
            "graphics.backgroundColor:  Invalid color.  Value must be between 0.0 and 1.0 inclusive.", this );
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
        return setBackgroundRgba( env, (GraphicsExpressionList) exprA, exprB, exprC, exprD, exprE );
    }
}
