/*
 * A single shared transformer that inverts near-grey colours, keeping their alpha, and returns all
 * other colours as they are.
 */
package calrira.graphics;

import calrira.expr.Environment;

public class ColorInverter implements BoundsTransformer {
    public static final ColorInverter INSTANCE = new ColorInverter();

    private ColorInverter() {}

    public Color2 apply(Color2 inColor, Environment environment) {
        int r = inColor.getRed();
        int g = inColor.getGreen();
        int b = inColor.getBlue();
        int a = inColor.getAlpha();

        // Only r against g and g against b are compared, so (100,101,102) passes and becomes
        // (155,154,153).
        if (Math.abs(r-g) <= 1 &&
            Math.abs(g-b) <= 1) {
            // Greyscale
            return new ColorPalette(255-r, 255-g, 255-b, a);
        } else {
            // Not greyscale; left unchanged.
            return inColor;
        }
    }
}
