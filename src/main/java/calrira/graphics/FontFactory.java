package calrira.graphics;

import java.awt.Font;

public class FontFactory {
    /**
     * Thin wrapper so that font creation goes through a single place.
     */
    public static Font createFont(String name, int style, int size) {
        return new Font(name, style, size);
    }
}
