package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.EvaluationException2;
import calrira.expr.GraphicsExpression;
import calrira.units.UnitValue;

/**
 * Writes an animated GIF whose frames are graphics expressions, each drawn at the writer's width
 * and height.  Call start, then addFrame once per frame, then finish.
 */
public class GifWriter extends AnimatedGifEncoder {

    /**
     * @param width  width of every frame in pixels
     * @param height height of every frame in pixels
     * @param insets the fraction of each frame the graphics fill, or null for the default
     */
    public GifWriter(int width, int height, UnitValue insets) {
        // A null insets is passed on, and the encoder then uses its default fraction.
        super(width, height, insets);
    }

    /**
     * Draws the graphics into a new frame and adds it to the animation.  Returns false if the
     * frame could not be drawn.
     */
    public boolean addFrame(GraphicsExpression ge, Environment env)
        throws EvaluationException, EvaluationException2 {
        // The result is passed through unchanged, so false means this one frame was not added and
        // the animation can still be finished.
        return addExpressionFrame(ge, env);
    }
}
