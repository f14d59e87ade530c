/*
 * Writes a graphics list as an image in a named format, either to a file or to an output stream.
 * writeFormat requires string arguments for both the filename and the format. It resolves "-" to a
 * stream and any other name to a permission-checked File. It then packs the target, the format,
 * the raw width and height expressions and the list's bounds into ImageFileArguments and renders
 * through the ImageRenderer. The call returns the void expression.
 */
package calrira.graphics;

import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.FunctionDefinitionException;
import calrira.expr.StringValue;
import calrira.expr.VoidExpression;
import calrira.function.FourArgMethod;

import java.io.File;

class WriteFormatFunction extends FourArgMethod {
   private final GraphicsExpressionList.GraphicsFunctions functions;

   WriteFormatFunction(final GraphicsExpressionList.GraphicsFunctions functions, final boolean cachable) throws ConversionException, FunctionDefinitionException {
      super(cachable);
      this.functions = functions;
   }

   protected Expression writeFormat(final Environment env, final GraphicsExpressionList gel, final Expression a1, final Expression a2, final Expression a3, final Expression a4) throws ExpressionException {
      if (!(a1 instanceof StringValue)) {
         throw new ConversionException("graphics.writeFormat[filename, format, width, height]:  First argument must be a filename.", this);
      } else {
         final String filename = ((StringValue) a1).getString();
         // out holds either a stream or a File, and ImageFileArguments receives it as given.
         Object out;
         // "-" writes to the raw output stream, or to standard output if there is none.
         if (filename.equals("-")) {
            out = env.getOutputManager().getRawOutputStream();
            // A null raw stream from the output manager falls back to System.out, so "-" always
            // has a target.
            if (out == null) {
               out = System.out;
            }
         } else {
            final File f = new File(filename);
            // Only the file branch is permission-checked; the stream branch writes to whatever the
            // output manager provides.
            env.getSecurityHelper().checkWriteFile(f);
            out = f;
         }

         // The format is validated after the target is chosen, so a bad format is reported only
         // after the write permission check has passed.
         if (!(a2 instanceof StringValue)) {
            throw new ConversionException("graphics.writeFormat[filename, format, width, height]:  Second argument must be a string indicating a format.", this);
         } else {
            final String format = ((StringValue) a2).getString();
            // Insets are null here, and width and height are passed unconverted for
            // ImageFileArguments to interpret.
            final ImageFileArguments ifa = new ImageFileArguments(out, format, a3, a4, null, false, gel.getBounds(), env);
            env.getGraphicsViewFactory().render("ImageRenderer", gel.getGraphics(), env, "Calrira graphics", ifa);
            return VoidExpression.INSTANCE;
         }
      }
   }

   protected Expression doMethod(final Environment env, final Expression a1, final Expression a2, final Expression a3, final Expression a4, final Expression a5) throws ExpressionException {
      return this.writeFormat(env, (GraphicsExpressionList) a1, a2, a3, a4, a5);
   }
}
