package calrira.graphics;

import calrira.expr.Environment;

/**
 * Transforms color objects, returning the transformed color.
 */
public interface BoundsTransformer {
    /**
     * Takes a color and returns a transformed one, not a box.
     */
    public Color2 apply(Color2 color, Environment env);
}
