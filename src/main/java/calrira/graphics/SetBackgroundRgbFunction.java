/*
 * Sets a graphics object's background from three colour components. setBackgroundRgb converts red,
 * green and blue to doubles, checks each against the range 0 to 1, builds a ColorPalette and a
 * BackgroundColorChangeExpression, and places it at the front of the list. If the first child is
 * already a background expression, it is replaced rather than added again, and a warning is
 * printed to standard error.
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
import calrira.function.ThreeArgMethod;

class SetBackgroundRgbFunction extends ThreeArgMethod
{
    private final GraphicsExpressionList.GraphicsFunctions graphicsFunctions;

    SetBackgroundRgbFunction(
        GraphicsExpressionList.GraphicsFunctions graphicsFunctions,
        final boolean quiet
    ) throws ConversionException, ArgumentIndexException
    {
        super( quiet );
        this.graphicsFunctions = graphicsFunctions;
    }

    protected Expression setBackgroundRgb(
        final Environment env,
        final GraphicsExpressionList graphicsExpressionList,
        final Expression exprA,
        final Expression exprB,
        final Expression exprC
    ) throws ExpressionException
    {
        // The flag stays false both when a component is out of range and when a component is not
        // real, so both cases reach the same ConversionException at the end.
        boolean hasBG = false;

        try
        {
            final double r = BuiltinFunctions.toDouble( exprA );
            final double g = BuiltinFunctions.toDouble( exprB );
            final double b = BuiltinFunctions.toDouble( exprC );

            // Both bounds are inclusive: 0 and 1 pass, while 1.2 or -0.1 leave the flag false. NaN
            // also fails, since every comparison with NaN is false.
            if(
                (r >= 0 && r<=1 ) &&
                (g >= 0 && g<=1 ) &&
                (b >= 0 && b<=1 )
            )
            {
                hasBG = true;

                final ColorPalette cp = new ColorPalette( r, g, b );

                final BackgroundColorChangeExpression bg = BackgroundColorChangeExpression.getInstance( cp );

                // Only index 0 is inspected: a background appended elsewhere, as
                // SetBackgroundFromChangeFunction does, is not detected and stays in the list.
                if( graphicsExpressionList.getArgumentCount() >= 1 &&
                    graphicsExpressionList.getArgument( 0 ) instanceof BackgroundColorChangeExpression )
                {
                    System.err.println( "Warning:  setBackground already called for this graphics object!" );
                    graphicsExpressionList.setChild( 0, bg );
                }
                else
                {
                    // Inserting at index 0 puts the background ahead of every drawing expression
                    // already in the list.
                    graphicsExpressionList.insertChild( 0, bg );
                }
            }
        }
        catch( final NonRealException nre )
        {
            // A component that cannot be converted to a real number is reported with the same
            // range message as an out-of-range one.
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
        final Expression exprD
    ) throws ExpressionException
    {
        return setBackgroundRgb( env, (GraphicsExpressionList) exprA, exprB, exprC, exprD );
    }
}
