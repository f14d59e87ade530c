/*
 * Writes a graphics list to an image file named by the first argument. writeFile requires a string
 * filename and rejects "-", because this form has no format argument. It checks write permission
 * for the File and packs it with the width and height arguments, a null format, null insets and
 * the list's bounds into ImageFileArguments. The list's graphics are then rendered through the
 * ImageRenderer. WriteFormatFunction is the variant that accepts "-".
 */
package calrira.graphics;

import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.FunctionDefinitionException;
import calrira.expr.StringValue;
import calrira.expr.VoidExpression;
import calrira.function.ThreeArgMethod;

import java.io.File;

class WriteFileFunction extends ThreeArgMethod {
   private final GraphicsExpressionList.GraphicsFunctions functions;

   WriteFileFunction(final GraphicsExpressionList.GraphicsFunctions functions, final boolean cachable) throws FunctionDefinitionException, ConversionException {
      super(cachable);
      this.functions = functions;
   }

   protected Expression writeFile(final Environment env, final GraphicsExpressionList gel, final Expression a1, final Expression a2, final Expression a3) throws ExpressionException {
      // Only a StringValue is accepted as the filename, and anything else fails before a File is
      // made.
      if (!(a1 instanceof StringValue)) {
         throw new ConversionException("graphics.write[filename, width, height]:  First argument must be a filename.", this);
      } else {
         final String filename = ((StringValue) a1).getString();
         if (filename.equals("-")) {
            throw new ConversionException("graphics.write[filename, width, height]:  Filename \"-\" not allowed, as format to write is unspecified.  Use writeFormat method instead and specify the file format.", this);
         } else {
            final File f = new File(filename);
            // Permission is checked on the File before rendering; if the check throws, nothing is
            // written.
            env.getSecurityHelper().checkWriteFile(f);
            // Width and height are passed as unconverted expressions, so this function checks
            // neither their type nor their range.
            final ImageFileArguments ifa = new ImageFileArguments(f, null, a2, a3, null, false, gel.getBounds(), env);
            env.getGraphicsViewFactory().render("ImageRenderer", gel.getGraphics(), env, "Calrira graphics", ifa);
            return VoidExpression.INSTANCE;
         }
      }
   }

   protected Expression doMethod(final Environment env, final Expression a1, final Expression a2, final Expression a3, final Expression a4) throws ExpressionException {
      // The first argument is the list, followed by the filename, width and height.
      return this.writeFile(env, (GraphicsExpressionList) a1, a2, a3, a4);
   }
}
