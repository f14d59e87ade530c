package calrira.graphics;

import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.function.BuiltinFunctions;
import calrira.interval.IncomparableException;
import calrira.interval.NumericException;
import calrira.units.UnitMath;
import calrira.units.UnitValue;

import java.io.OutputStream;

/**
 * The settings for drawing graphics to an image: where the image goes, in which format, its size
 * and how much of it the graphics fill.  The "ImageRenderer" view factory and the image, SVG and
 * HTML renderers read these fields.
 */
public class ImageFileArguments {
    /**
     * Where the image goes: a File, an OutputStream, or an image object (a BufferedImage) to draw
     * into.
     */
    public Object source;

    /**
     * The format ("png", "jpg", "gif", "svg", "svgz", "html", ...), or null to take it from the
     * file name's extension.
     */
    public String format;

    /** The width of the image, in pixels or in units of length (for SVG and HTML). */
    public UnitValue width;

    /** The height of the image, in pixels or in units of length (for SVG and HTML). */
    public UnitValue height;

    /** True if the background of the image is left transparent. */
    public boolean transparent;

    /** The title of the document written (SVG and HTML), or null for the default. */
    public String title;

    /** The id of the drawing in the document written (SVG and HTML), or null for the default. */
    public String drawingId;

    /** True if the output is compressed with gzip (SVGZ). */
    public boolean compressed;

    /**
     * The fraction of the image that the graphics fill, or null for the default (95%).
     */
    public UnitValue insets;

    /** The bounds of the graphics to draw, or null if not known. */
    public BoundingBox bounds;

    /**
     * Settings for an image of the given size.
     *
     * @param source      a File, OutputStream or image object to draw into
     * @param format      the format, or null to take it from the file's extension
     * @param width       the width of the image
     * @param height      the height of the image
     * @param insets      the fraction of the image the graphics fill, or null for the default
     * @param transparent true to leave the background transparent
     */
    public ImageFileArguments(Object source, String format, UnitValue width, UnitValue height,
                              UnitValue insets, boolean transparent) {
        this.source = source;
        this.format = format;
        this.width = width;
        this.height = height;
        this.insets = insets;
        this.transparent = transparent;
        // Fields without a parameter start at their defaults; the script constructor sets bounds
        // afterwards.
        this.title = null;
        this.drawingId = null;
        this.compressed = false;
        this.bounds = null;
    }

    /**
     * Settings for an image of the given size, filled to the default fraction.
     */
    public ImageFileArguments(OutputStream source, String format, UnitValue width, UnitValue height,
                              boolean transparent) {
        // Only an OutputStream is accepted here, and null insets selects the 95% default.
        this(source, format, width, height, null, transparent);
    }

    /**
     * Settings from the arguments of a script's write call.  A width or height of zero is taken
     * from the other one and the aspect ratio of the graphics' bounds.
     *
     * @param widthExpr  the width argument, a unit
     * @param heightExpr the height argument, a unit
     * @param bounds     the bounds of the graphics to draw (may be null)
     * @param env        the environment of the call
     * @throws ConversionException if the width or height is not a unit, or both are zero
     */
    public ImageFileArguments(Object source, String format, Expression widthExpr, Expression heightExpr,
                              UnitValue insets, boolean transparent, BoundingBox bounds, Environment env)
        throws ConversionException {
        // requireUnit throws a ConversionException for a non-unit argument before any zero test is
        // made.
        this(source, format, BuiltinFunctions.requireUnit(widthExpr),
             BuiltinFunctions.requireUnit(heightExpr), insets, transparent);
        // This must follow the this(...) call, which sets bounds to null.
        this.bounds = bounds;

        // A zero side means the size was not given and is to be derived.
        boolean noWidth = isZero(width);
        boolean noHeight = isZero(height);

        if (noWidth && noHeight)
            throw new ConversionException("Width and height of an image may not both be zero.", widthExpr);

        // Without bounds, a single zero side is left as zero.
        if ((noWidth || noHeight) && bounds != null) {
            try {
                // Keep the aspect ratio of what is drawn: width/height = boundsWidth/boundsHeight.
                UnitValue ratio = UnitMath.divide(bounds.getWidth(), bounds.getHeight());
                if (noWidth)
                    width = UnitMath.multiply(height, ratio);
                else
                    height = UnitMath.divide(width, ratio);
            } catch (NumericException ne) {
                throw new ConversionException("Cannot derive image size from the bounds of the graphics:  " + ne,
                                              noWidth ? widthExpr : heightExpr);
            }
        }
    }

    private static boolean isZero(UnitValue v) {
        try {
            // A value that cannot be compared counts as non-zero and is kept as given.
            return !UnitMath.isPositive(v) && !UnitMath.isNegative(v);
        } catch (NumericException e) {
            return false;
        } catch (IncomparableException e) {
            return false;
        }
    }
}
