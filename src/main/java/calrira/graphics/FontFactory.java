package calrira.graphics;

import java.awt.Font;

public class FontFactory {
    /**
     * Thin wrapper so that font creation goes through a single place.
     */
    public static Font createFont(String name, int style, int size) {
        return new Font(name, style, size);
    }
    /**
     * Creates a font whose size, in device units, is rounded to whole points.  A size that is
     * not a plain number gives a 12 point font.
     */
    public static Font createFont(String name, int style, calrira.units.UnitValue size) {
        int points;
        try {
            points = calrira.units.UnitMath.toIntRounded(size);
        } catch (calrira.interval.NumericException ne) {
            points = 12;
        }
        return createFont(name, style, points);
    }
}
