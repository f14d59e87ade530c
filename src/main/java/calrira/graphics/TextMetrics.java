package calrira.graphics;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.util.Vector;

/**
 * Estimates how wide text is before it is drawn, for the bounds of text in a graphics list.
 */
public class TextMetrics {
    /** Size of the font the text is measured in; the result is relative to it. */
    private static final int REFERENCE_SIZE = 100;

    /** Width of an average character in line heights, used when no font can measure. */
    private static final double FALLBACK_CHAR_WIDTH = 0.6;

    /**
     * Null transform, with antialiasing and fractional metrics on; measuring at REFERENCE_SIZE and
     * dividing makes the result independent of output size.
     */
    private static final FontRenderContext CONTEXT = new FontRenderContext(null, true, true);

    private TextMetrics() {}

    /**
     * Returns the width of the widest of the lines, in units of the line height, for the named
     * font (the plain logical "SansSerif" font if the name is null).  For example, a line that is
     * three times as wide as it is high gives 3.0.
     *
     * @param lines    the lines of text, as Strings
     * @param fontName the font family name, or null
     */
    public static double estimateWidth(Vector lines, String fontName) {
        // An empty list gives a width of 0.0.
        double widest = 0.0;
        Font font = null;
        try {
            font = new Font(fontName == null ? "SansSerif" : fontName, Font.PLAIN, REFERENCE_SIZE);
        } catch (Throwable t) {
            // No font system (for instance a stripped-down runtime): fall back to counting.
            font = null;
        }

        for (int i = 0; i < lines.size(); i++) {
            // String.valueOf turns a null element into the text "null" rather than failing.
            String line = String.valueOf(lines.elementAt(i));
            double w;
            if (font != null) {
                try {
                    w = font.getStringBounds(line, CONTEXT).getWidth() / REFERENCE_SIZE;
                } catch (Throwable t) {
                    w = line.length() * FALLBACK_CHAR_WIDTH;
                }
            } else {
                w = line.length() * FALLBACK_CHAR_WIDTH;
            }
            if (w > widest)
                widest = w;
        }
        return widest;
    }
}
