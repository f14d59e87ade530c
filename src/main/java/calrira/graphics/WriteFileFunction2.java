/*
 * Renders a graphics object to an image file named by the first argument, at the width and height
 * given by the next two. No format is passed, so writing to "-" is refused. The file passes the
 * environment's write check before an ImageFileArguments is built, and rendering is handed to the
 * environment's GraphicsViewFactory under the bean name "ImageRenderer". On success the call
 * returns VoidExpression.INSTANCE.
 */
package calrira.graphics;

import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException2;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.StringValue;
import calrira.expr.VoidExpression;
import calrira.function.ThreeArgMethod;

import java.io.File;

class WriteFileFunction2 extends ThreeArgMethod
{
    private final GraphicsExpressionList.GraphicsFunctions graphicsFunctions;

    WriteFileFunction2(
        GraphicsExpressionList.GraphicsFunctions graphicsFunctions,
        final boolean quiet
    ) throws EvaluationException2, ConversionException
    {
        super( quiet );
        this.graphicsFunctions = graphicsFunctions;
    }

    protected Expression writeFile(
        final Environment env,
        final GraphicsExpressionList graphicsExpressionList,
        final Expression exprA,
        final Expression exprB,
        final Expression exprC
    ) throws ExpressionException
    {
        Expression retval = VoidExpression.INSTANCE;

        if( exprA instanceof StringValue )
        {
            final String filename = ((StringValue) exprA).getString();

            // "-" has no file to take a format from, so it is rejected here;
            // WriteFormatFileFunction accepts "-" because its caller names the format.
            if( filename.equals( "-" ) )
            {
                throw new ConversionException(
                    "graphics.writeTransparent[filename, width, height]:" +
                    "  Filename \"-\" not allowed, as format to write" +
                    " is unspecified.  Use writeFormatTransparent" +
                    " method instead and specify the file format.", this );
            }

            final File file = new File( filename );
            // The write check runs before the view is created, so it precedes any rendering.
            env.getSecurityHelper().checkWriteFile( file );

            // Width and height are passed as unconverted expressions, with a null format and null
            // insets, plus the list's bounds and a fixed true flag.
            final ImageFileArguments args = new ImageFileArguments(
                file, null, exprB, exprC, null, true,
                graphicsExpressionList.getBounds(), env );

            final String beanname = "ImageRenderer";

            final GraphicsViewFactory gvf = env.getGraphicsViewFactory();

            // The graphics come from the list's getGraphics, and the title string is passed along
            // to the view factory unchanged.
            gvf.createGraphicsView( beanname, graphicsExpressionList.getGraphics(), env, "Calrira graphics", args );
        }
        else
        {
            throw new ConversionException(
                "graphics.writeTransparent[filename, width, height]:" +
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
        final Expression exprD
    ) throws ExpressionException
    {
        return writeFile(env, (GraphicsExpressionList) exprA, exprB, exprC, exprD );
    }
}
