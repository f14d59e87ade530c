package calrira.graphics;

import calrira.errors.InvalidNumberException;
import calrira.expr.ArgumentIndexException;
import calrira.expr.ArrayExpression;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.StringValue;
import calrira.function.BuiltinFunctions;
import calrira.userclass.MethodProvider;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Resolves "new NAME[...]" for the graphics objects, under the type names these objects answer
 * to in isInstanceOf:
 * <pre>
 *   g = new graphics                   an empty drawing (GraphicsExpressionList)
 *   p = new polygon / new polyline     an empty closed / open PolyShape; add points with
 *   p = new polygon[[x1,y1], [x2,y2], ...]   p.addPoint[x, y], or give them as arguments
 *   p = new filledPolygon[...]         a polygon that is filled when drawn
 *   gp = new GeneralPath               an open path (gp.moveTo, gp.lineTo, gp.close...)
 *   gp = new filledGeneralPath         a closed path that is filled when drawn
 *   c = new color[r, g, b]             a color change, each component 0 to 1, with an
 *   c = new color[r, g, b, a]          optional alpha; g.color[c] applies it
 *   i = new image["file.png"]          an image read from a file name or URL
 *   i = new image[width, height]       an empty image of the given size in pixels
 *   a = new Animation                  an animation (a.add[g], a.write["a.gif", w, h])
 *   a = new Animation[delay]           with the delay between frames (a time or frequency)
 * </pre>
 * Any other name gives null, so the next provider is asked.
 */
public class GraphicsObjectSource implements MethodProvider {

    /** The single shared instance, since the constructor is private. */
    public static final GraphicsObjectSource INSTANCE = new GraphicsObjectSource();

    private GraphicsObjectSource() {
    }

    public String getName() {
        return "GraphicsObjectSource";
    }

    public Expression resolveMethod(String className, ArrayExpression args, Environment env)
        throws ExpressionException {
        // Every branch checks the count before reading an argument, so a null args list acts as no
        // arguments and is never read.
        int count = (args == null) ? 0 : args.getArgumentCount();

        // Names are compared with case: "Graphics" matches nothing here and gives null.
        if (className.equals("graphics")) {
            requireCount(className, args, count, 0, 0);
            return new GraphicsExpressionList(env);
        }
        if (className.equals("polygon"))
            return newPoly(args, count, env, false, true);
        if (className.equals("filledPolygon"))
            return newPoly(args, count, env, true, true);
        if (className.equals("polyline"))
            return newPoly(args, count, env, false, false);
        if (className.equals(GeneralPath2.TYPE_NAME)) {
            requireCount(className, args, count, 0, 0);
            return new GeneralPath2(false);
        }
        if (className.equals("filledGeneralPath")) {
            requireCount(className, args, count, 0, 0);
            return new GeneralPath2(true);
        }
        if (className.equals("color"))
            return newColor(args, count, env);
        if (className.equals("image"))
            return newImage(args, count, env);
        if (className.equals("Animation")) {
            requireCount(className, args, count, 0, 1);
            // With no argument the delay is null and the animation uses its default; one argument
            // must be a unit, or requireUnit throws.
            return new AnimationExpression(count == 0 ? null :
                BuiltinFunctions.requireUnit(args.getArgument(0)), env);
        }

        // Null rather than an error, so another provider may still resolve the name.
        return null;
    }

    /**
     * Throws a ConversionException unless the argument count is from min to max.
     */
    private static void requireCount(String className, ArrayExpression args, int count,
        int min, int max) throws ConversionException {
        // Both limits are inclusive: min 3 and max 4 accept three or four arguments.
        if (count < min || count > max)
            throw new ConversionException("No constructor for new " + className + " with " +
                count + " arguments.", args);
    }

    /**
     * A polygon or polyline is empty, or takes its points from the arguments
     * ([x1,y1], [x2,y2], ...), or from a single argument that is a list of such points.
     */
    private static PolyShapeExpression newPoly(ArrayExpression args, int count, Environment env,
        boolean filled, boolean closed) throws ExpressionException {
        if (count == 0)
            return new PolyShapeExpression(filled, closed);

        Expression first = args.getArgument(0);
        // One argument that is a list whose first element is also a list is taken as the list of
        // points, as in new polygon[[[0,0],[1,0],[1,1]]]. A single point such as new
        // polygon[[0,0]] has a number first, so it falls through and is read as one point
        // argument. An empty list also falls through.
        if (count == 1 && first instanceof ArrayExpression &&
            ((ArrayExpression) first).getArgumentCount() > 0 &&
            ((ArrayExpression) first).getArgument(0) instanceof ArrayExpression)
            return new PolyShapeExpression((ArrayExpression) first, env, filled, closed);

        return new PolyShapeExpression(args, env, filled, closed);
    }

    /**
     * A color from red, green, blue and an optional alpha, each from 0 to 1.
     */
    private static ColorChange newColor(ArrayExpression args, int count, Environment env)
        throws ExpressionException {
        requireCount("color", args, count, 3, 4);
        // Three components give an opaque color; a fourth is the alpha.
        if (count == 3)
            return ColorChange.create(GraphicsExpressionList.makeRGB(env, args.getArgument(0),
                args.getArgument(1), args.getArgument(2)));
        return ColorChange.create(GraphicsExpressionList.makeRGBA(env, args.getArgument(0),
            args.getArgument(1), args.getArgument(2), args.getArgument(3)));
    }

    /**
     * An image read from a file name or URL, or a blank image of a width and height in pixels.
     */
    private static ImageExpression newImage(ArrayExpression args, int count, Environment env)
        throws ExpressionException {
        requireCount("image", args, count, 1, 2);
        // Two arguments are a size in pixels. A non-integer becomes a ConversionException naming
        // the call.
        if (count == 2) {
            try {
                return new ImageExpression(GraphicsUtils.createImage(
                    BuiltinFunctions.toInt(args.getArgument(0)),
                    BuiltinFunctions.toInt(args.getArgument(1)), false, "new image", env));
            } catch (InvalidNumberException ine) {
                throw new ConversionException("new image[width, height]:  width and height must be integers.", args);
            }
        }

        Expression source = args.getArgument(0);
        if (!(source instanceof StringValue))
            throw new ConversionException("new image[source]:  the argument must be a filename or URL.", source);

        String name = ((StringValue) source).getString();
        URL url;
        try {
            // A name with a scheme (http:, file:, jar:) is a URL; anything else is a file.
            if (name.matches("[A-Za-z][A-Za-z0-9+.-]+:.*"))
                url = new URL(name);
            else
                url = GraphicsUtils.resolveImageFile(new File(name)).toURI().toURL();
        } catch (MalformedURLException mue) {
            throw new ConversionException("new image:  bad URL " + name + ":\n  " + mue, source);
        }

        try {
            RasterImage image = env.getCalriraImageLoader().read(url, env);
            // The loader gives null when no image could be read from the source, and this is
            // reported like an I/O error.
            if (image == null)
                throw new ConversionException("new image:  could not read an image from " + name, source);
            return new ImageExpression(image);
        } catch (IOException ioe) {
            throw new ConversionException("new image:  error reading " + name + ":\n  " + ioe, source);
        }
    }
}
