/*
 * Renders a graphics object to an image file with insets around the drawing. writeFileWithInsets
 * takes a filename, a width, a height and an insets value; it rejects "-" because no format is
 * given and runs the environment's file write check. It then converts the insets to a unit value,
 * builds an ImageFileArguments, and asks the environment's GraphicsViewFactory to create an
 * "ImageRenderer" view for the list's graphics. Apart from the insets, the steps match
 * WriteFileFunction2.
 */
package calrira.graphics;

import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException2;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.StringValue;
import calrira.expr.VoidExpression;
import calrira.function.FourArgMethod;
import calrira.function.BuiltinFunctions;
import calrira.units.UnitValue;

import java.io.File;

class WriteFileInsetsFunction2 extends FourArgMethod
{
    private final GraphicsExpressionList.GraphicsFunctions graphicsFunctions;

    WriteFileInsetsFunction2(
        GraphicsExpressionList.GraphicsFunctions graphicsFunctions,
        final boolean quiet
    ) throws ConversionException, EvaluationException2
    {
        super( quiet );
        this.graphicsFunctions = graphicsFunctions;
    }

    protected Expression writeFileWithInsets(
        final Environment env,
        final GraphicsExpressionList graphicsExpressionList,
        final Expression exprA,
        final Expression exprB,
        final Expression exprC,
        final Expression exprD )
        throws ExpressionException
    {
        Expression retval = VoidExpression.INSTANCE;

        if( exprA instanceof StringValue )
        {
            final String filename = ((StringValue) exprA).getString();

            // "-" is refused because the file format would be unknown; WriteFormatFileFunction can
            // write to "-" since it takes the format as an argument.
            if( filename.equals( "-" ) )
            {
                throw new ConversionException(
                    "graphics.writeTransparent[filename, width, height, insets]:" +
                    "  Filename \"-\" not allowed, as format to write" +
                    " is unspecified.  Use writeFormat method instead and" +
                    " specify the file format.", this );
            }

            final File file = new File( filename );
            // The write check runs before the insets are converted, so an unwritable file is
            // checked first even when the insets are also invalid.
            env.getSecurityHelper().checkWriteFile( file );

            // Only the insets are converted here; width and height are handed on as raw
            // expressions for ImageFileArguments to interpret.
            final UnitValue insets = BuiltinFunctions.requireUnit( exprD );

            // The format slot is null and the converted insets fill the slot that
            // WriteFileFunction2 leaves null; bounds come from the list as it stands at this call.
            final ImageFileArguments args = new ImageFileArguments(
                file, null, exprB, exprC, insets, true,
                graphicsExpressionList.getBounds(), env );

            final String beanname = "ImageRenderer";

            final GraphicsViewFactory gvf = env.getGraphicsViewFactory();

            // The bean name selects the renderer that the factory creates, and the title string is
            // passed as given.
            gvf.createGraphicsView( beanname, graphicsExpressionList.getGraphics(), env, "Calrira graphics", args );
        }
        else
        {
            throw new ConversionException(
                "graphics.writeTransparent[filename, width, height, insets]:" +
                "  First argument must be a filename.", this );
        }

        return retval;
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
        return writeFileWithInsets(
            env,
            (GraphicsExpressionList) exprA,
            exprB,
            exprC,
            exprD,
            exprE
        );
    }
}
