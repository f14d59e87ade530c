package calrira.graphics;

/**
 * An immutable color of the graphics system, held as one packed 32-bit ARGB value: alpha in the
 * top byte, then red, green and blue, each from 0 to 255.
 */
public class Color2 {
    /** The packed ARGB value. */
    protected final int argb;

    /**
     * Constructs a color from a packed ARGB value.
     */
    protected Color2(int argb) {
        // The value is stored as given, with no clamping; every bit pattern is a valid color.
        this.argb = argb;
    }

    /** Returns the red component, 0 to 255. */
    public int getRed() {
        // The shift leaves alpha bits above bit 7, and the mask strips them; e.g. 0x80FF2010 gives
        // red 0xFF.
        return (argb >> 16) & 0xff;
    }

    /** Returns the green component, 0 to 255. */
    public int getGreen() {
        return (argb >> 8) & 0xff;
    }

    /** Returns the blue component, 0 to 255. */
    public int getBlue() {
        return argb & 0xff;
    }

    /** Returns the alpha component, 0 (transparent) to 255 (opaque). */
    public int getAlpha() {
        // The unsigned shift keeps the sign bit from spreading, so alpha 0x80 reads as 128, not a
        // negative number.
        return (argb >>> 24) & 0xff;
    }

    /** Returns the packed ARGB value. */
    public int getARGB() {
        return argb;
    }

    /** Returns the packed ARGB value, as java.awt.Color.getRGB does. */
    public int getRGB() {
        return argb;
    }

    /** Returns the packed ARGB value. */
    public int rgb() {
        return argb;
    }

    /** Returns the packed ARGB value, used as a key for cached color expressions. */
    public int getIntValue() {
        return argb;
    }

    /** Returns the packed ARGB value, as stored in a raster image's pixels. */
    public int getIndex() {
        return argb;
    }

    /**
     * Only the packed value is compared, so a Color2 and a ColorPalette with the same ARGB are
     * equal; hashCode returns that same value, keeping hashing consistent.
     */
    public boolean equals(Object o) {
        return (o instanceof Color2) && (((Color2) o).argb == argb);
    }

    public int hashCode() {
        return argb;
    }

    public String toString() {
        return "Color[r=" + getRed() + ",g=" + getGreen() + ",b=" + getBlue() +
            ",a=" + getAlpha() + "]";
    }
    /** The same as getRed. */
    public int red() {
        return getRed();
    }

    /** The same as getGreen. */
    public int green() {
        return getGreen();
    }

    /** The same as getBlue. */
    public int blue() {
        return getBlue();
    }

    /** The same as getAlpha. */
    public int alpha() {
        return getAlpha();
    }

    /** The packed ARGB value. */
    public int getRgb() {
        return argb;
    }
}
