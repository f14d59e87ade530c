/*
 * Renders a graphics list into an in-memory image file and returns its bytes as a base64 string.
 * toBase64 checks that the format is a string and the transparency flag a boolean, converts width
 * and height to units, and packs them with a byte buffer into ImageFileArguments. It then asks the
 * environment's graphics view factory for an "ImageRenderer" view over the list's graphics and
 * encodes the bytes left in the buffer once that call returns.
 */
package calrira.graphics;

import calrira.function.ArgumentUtils;
import calrira.function.FourArgMethod;
import calrira.io.Base64;
import calrira.expr.BooleanExpression;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException2;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.StringExpression;
import calrira.expr.StringValue;
import calrira.units.UnitValue;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * This function corresponds to the graphics.toBase64[format, width, height,
 * transparentFlag] function method of a GraphicsList object.  It renders the
 * graphics in the given format and returns the result as a base64 string.
 */
class ToBase64Function extends FourArgMethod {
    private final GraphicsExpressionList.GraphicsFunctions functions;

    ToBase64Function(GraphicsExpressionList.GraphicsFunctions functions, boolean defaultFunction) throws EvaluationException2, ConversionException {
        super(defaultFunction);
        this.functions = functions;
    }

    protected Expression toBase64(Environment env, GraphicsExpressionList baseList, Expression formatTypeExp, Expression widthExp,
            Expression heightExp, Expression transparentExp) throws ExpressionException {

        // A fresh buffer is created for each call and reaches the renderer only through
        // ImageFileArguments; it is read after createView returns.
        final ByteArrayOutputStream output = new ByteArrayOutputStream();

        // Only a StringValue is accepted as the format. It is checked before width and height are
        // converted, so a bad format is reported first.
        if (!(formatTypeExp instanceof StringValue)) {
            throw new ConversionException(
                    "graphics.toBase64[format, width, height, backgroundTransparent]:  First argument must be a string indicating a format.", this);
        }

        String formatType = ((StringValue) formatTypeExp).getString();
        UnitValue width = ArgumentUtils.requireUnit(widthExp);
        UnitValue height = ArgumentUtils.requireUnit(heightExp);
        boolean backgroundTransparent = false;

        // the fourth argument must be a boolean
        if (transparentExp instanceof BooleanExpression) {
            // The flag must already be a BooleanExpression and is not evaluated as a condition;
            // the false default is therefore either replaced here or the call throws.
            backgroundTransparent  = ((BooleanExpression) transparentExp).getValue();
        } else {
            throw new ConversionException(
                    "graphics.toBase64[format, width, height, backgroundTransparent]:  Argument 4 must be a boolean value (true for background transparent.)",
                    this);
        }

        final ImageFileArguments imageFileArguments = new ImageFileArguments(output, formatType, width, height,
                backgroundTransparent);
        // Rendering happens inside this call, and the buffer read on the next line holds whatever
        // the renderer wrote into it.
        env.getGraphicsViewFactory().createView("ImageRenderer", baseList.getGraphics(), env, "Calrira graphics",
                imageFileArguments);

        final byte[] bytes = output.toByteArray();
        String base64;
        try {
            base64 = Base64.encode(bytes);
        } catch (UnsupportedEncodingException e) {
            // An encoding failure is printed to the environment's output and yields an empty
            // string result instead of an exception.
            env.outputln("Unsupported encoding:\n  " + e);
            return StringExpression.EMPTY;
        }

        return new StringExpression(base64);
    }

    protected Expression doMethod(Environment env, Expression object, Expression formatTypeExp, Expression widthExp,
            Expression heightExp, Expression transparentExp) throws ExpressionException {
        return toBase64(env, (GraphicsExpressionList) object, formatTypeExp, widthExp, heightExp, transparentExp);
    }
}
