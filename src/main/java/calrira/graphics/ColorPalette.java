package calrira.graphics;

/**
 * The colors that scripts create: from 0-255 integer components, from 0.0-1.0 fractions, or from
 * a packed ARGB value, and the default colors of the graphics system.
 */
public class ColorPalette extends Color2 {
    /** The default drawing color: opaque black. */
    public static final ColorPalette DEFAULT_FOREGROUND = new ColorPalette(0, 0, 0);

    /** The default background: opaque white. */
    public static final ColorPalette DEFAULT_BACKGROUND = new ColorPalette(255, 255, 255);

    /** The color reported by a view that has no color set yet. */
    public static final ColorPalette defaultColor = DEFAULT_FOREGROUND;

    /** The color used for pixels that no data covers. */
    public static final ColorPalette DEFAULT = DEFAULT_FOREGROUND;

    /**
     * Constructs an opaque color from red, green and blue values from 0 to 255.
     */
    public ColorPalette(int red, int green, int blue) {
        // Opaque means alpha 255.
        this(red, green, blue, 255);
    }

    /**
     * Constructs a color from red, green, blue and alpha values from 0 to 255.  Values outside
     * that range are clamped to it.
     */
    public ColorPalette(int red, int green, int blue, int alpha) {
        // Each component is clamped on its own before packing, so an out-of-range value cannot
        // spill into a neighbouring byte; e.g. red 300 becomes 255 and alpha -5 becomes 0.
        super((clamp(alpha) << 24) | (clamp(red) << 16) | (clamp(green) << 8) | clamp(blue));
    }

    /**
     * Constructs an opaque color from red, green and blue fractions from 0.0 to 1.0.
     */
    public ColorPalette(double red, double green, double blue) {
        this(red, green, blue, 1.0);
    }

    /**
     * Constructs a color from red, green, blue and alpha fractions from 0.0 to 1.0.
     */
    public ColorPalette(double red, double green, double blue, double alpha) {
        // Each fraction is truncated to an integer first, and the int constructor then clamps it;
        // e.g. 1.2 gives 306, clamped to 255, and -0.1 gives -25, clamped to 0.
        this(toByte(red), toByte(green), toByte(blue), toByte(alpha));
    }

    /**
     * Constructs a color from a packed ARGB value, alpha in the top byte.
     */
    public ColorPalette(int argb) {
        // The packed value is used unchanged, so a value with alpha 0 is fully transparent.
        super(argb);
    }

    /** Maps a fraction from 0.0 to 1.0 onto 0 to 255, truncating as GraphicsUtils.makeRgb does. */
    private static int toByte(double f) {
        // Truncation, not rounding: 0.5 gives 127 and 1.0 gives 255.
        return (int) (f * 255);
    }

    private static int clamp(int v) {
        if (v < 0) return 0;
        if (v > 255) return 255;
        return v;
    }
}
