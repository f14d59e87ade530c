/*
 * Writes a graphics list to an image file with given insets. writeFileInsets requires a string
 * filename, rejects "-", and checks write permission on the File. It converts the fourth argument
 * to a unit value for the insets and builds ImageFileArguments with a null format, the raw width
 * and height expressions, and the list's bounds. It then renders through the ImageRenderer. Apart
 * from the insets, it follows the same path as WriteFileFunction.
 */
package calrira.graphics;

import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.FunctionDefinitionException;
import calrira.expr.StringValue;
import calrira.expr.VoidExpression;
import calrira.function.BuiltinFunctions;
import calrira.function.FourArgMethod;
import calrira.units.UnitValue;

import java.io.File;

class WriteFileInsetsFunction extends FourArgMethod {
   private final GraphicsExpressionList.GraphicsFunctions functions;

   WriteFileInsetsFunction(final GraphicsExpressionList.GraphicsFunctions functions, final boolean cachable) throws FunctionDefinitionException, ConversionException {
      super(cachable);
      this.functions = functions;
   }

   protected Expression writeFileInsets(final Environment env, final GraphicsExpressionList gel, final Expression a1, final Expression a2, final Expression a3, final Expression a4) throws ExpressionException {
      // The filename must be a StringValue; any other expression fails before a File is built.
      if (!(a1 instanceof StringValue)) {
         throw new ConversionException("graphics.write[filename, format, width, height]:  First argument must be a filename.", this);
      } else {
         final String filename = ((StringValue) a1).getString();
         // "-" is refused because this form has no format argument, which a stream target would
         // need.
         if (filename.equals("-")) {
            throw new ConversionException("graphics.write[filename, width, height, insets]:  Filename \"-\" not allowed, as format to write is unspecified.  Use writeFormat method instead and specify the file format.", this);
         } else {
            final File f = new File(filename);
            // The write permission check comes before the insets are converted, so a refused path
            // fails even when the insets argument is also bad.
            env.getSecurityHelper().checkWriteFile(f);
            // A failure converting the insets passes through from requireUnit, since nothing here
            // catches it.
            final UnitValue insets = BuiltinFunctions.requireUnit(a4);
            final ImageFileArguments ifa = new ImageFileArguments(f, null, a2, a3, insets, false, gel.getBounds(), env);
            env.getGraphicsViewFactory().render("ImageRenderer", gel.getGraphics(), env, "Calrira graphics", ifa);
            return VoidExpression.INSTANCE;
         }
      }
   }

   protected Expression doMethod(final Environment env, final Expression a1, final Expression a2, final Expression a3, final Expression a4, final Expression a5) throws ExpressionException {
      // The first argument is the list; the next four are filename, width, height and insets.
      return this.writeFileInsets(env, (GraphicsExpressionList) a1, a2, a3, a4, a5);
   }
}
