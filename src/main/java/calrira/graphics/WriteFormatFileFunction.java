/*
 * Renders a graphics object as an image in a named format, to a file or to standard output.
 * writeFormat picks the destination from the first argument, requires the second to be a format
 * string, and builds an ImageFileArguments from the destination, format, width, height and the
 * list's bounds. Rendering is then handed to the environment's GraphicsViewFactory as an
 * "ImageRenderer" view. The destination is chosen before the format is checked, so a file's write
 * check runs even when the format argument later proves invalid.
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

import java.io.File;
import java.io.OutputStream;

class WriteFormatFileFunction extends FourArgMethod
{

    private final GraphicsExpressionList.GraphicsFunctions graphicsFunctions;

    WriteFormatFileFunction(
        GraphicsExpressionList.GraphicsFunctions graphicsFunctions,
        final boolean quiet
    ) throws ConversionException, EvaluationException2
    {
        super( quiet );
        this.graphicsFunctions = graphicsFunctions;
    }

    protected Expression writeFormat(
        final Environment env,
        final GraphicsExpressionList graphicsExpressionList,
        final Expression exprA,
        final Expression exprB,
        final Expression exprC,
        final Expression exprD
    ) throws ExpressionException, SecurityException
    {
        Expression retval = VoidExpression.INSTANCE;

        Object outputDest = null;

        if( exprA instanceof StringValue )
        {
            final String filename = ((StringValue) exprA).getString();

            // "-" means the output stream rather than a file; it skips the write check because no
            // file is created.
            if( filename.equals( "-" ) )
            {
                // The output manager's raw stream is preferred so output goes where the
                // environment has redirected it; a null result means no such stream exists.
                OutputStream os = env.getOutputManager().getRawOutputStream();

                // If we have a stream, use that.  Otherwise, fall back to
                // standard out.
                if( null != os )
                {
                    outputDest = os;
                }
                else
                {
                    // If we don't have a redirected stream, use standard out.
                    outputDest = System.out;
                }
            }
            else
            {
                // Named files must pass the environment's write check before they become the
                // destination.
                final File file = new File( filename );
                env.getSecurityHelper().checkWriteFile( file );
                outputDest = file;
            }

            // The format must be a string; it is passed on unchanged, so which names are accepted
            // is up to the renderer.
            if( exprB instanceof StringValue )
            {
                final String format = ((StringValue) exprB).getString();

                // outputDest is a File or an OutputStream here, so ImageFileArguments takes it as
                // an Object; width and height stay unconverted expressions, and the insets slot is
                // null.
                final ImageFileArguments args = new ImageFileArguments(
                    outputDest, format, exprC, exprD, null, true,
                    graphicsExpressionList.getBounds(), env );

                final String beanname = "ImageRenderer";

                final GraphicsViewFactory gvf = env.getGraphicsViewFactory();

                gvf.createGraphicsView( beanname, graphicsExpressionList.getGraphics(), env, "Calrira graphics", args );
            }
            else
            {
                throw new ConversionException(
                    "graphics.writeFormatTransparent[filename, format, width, height]:" +
                    "  Second argument must be a string indicating a format.", this );
            }


        }
        else
        {
            // A non-string first argument is rejected before any destination is chosen or any
            // check is run.
            throw new ConversionException(
                    "graphics.writeFormatTransparent[filename, format, width, height]:" +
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
        return writeFormat( env, (GraphicsExpressionList) exprA, exprB, exprC, exprD, exprE );
    }
}
