package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.EvaluationException2;

import java.io.IOException;
import java.io.OutputStream;

/**
 * An image object that allows access to the underlying pixel data.
 */

public interface RasterImage {

    /**
     * Get the width of this image in pixels
     */
    public int getWidth();


    /**
     * Get the height of this image in pixels
     */
    public int getHeight();


    /**
     * Get a platform-specific image object.
     */
    public Object getImage();


    /**
     * Gets a pixel from this image in the format 0xAARRGGBB.
     *
     * @param x the x-coordinate of the pixel to get, with 0 being the left-most
     *          pixel.
     * @param y the y-coordinate of the pixel to get, with 0 being the top row of
     *          pixels.
     * @return the packed pixel as described above.
     */
    public int getPixelPacked(int x, int y) throws EvaluationException;


    /**
     * Sets the pixel at x,y to the packed format 0xAARRGGBB.
     *
     * @param x the x-coordinate of the pixel to get, with 0 being the left-most
     *          pixel.
     * @param y the y-coordinate of the pixel to get, with 0 being the top row of
     *          pixels.
     */
    public void setPixelPacked(int x, int y, int pix) throws EvaluationException;


    /**
     * Re-packs this image to guarantee that getPixelPacked and setPixelPacked
     * work in the ARGB format.
     */
    public void makeARGB();


    /**
     * Converts the image to monochrome.
     */
    public void makeMono();


    /**
     * Creates an exact copy of this image.
     *
     * @throws calrira.expr.EvaluationException if an error occurs making the copy.
     */
    public RasterImage copy() throws EvaluationException;


    /**
     * Writes the image in the specified format.
     */
    public void write(OutputStream out, String formatName, Environment env)
            throws IOException, EvaluationException, EvaluationException2;


    /**
     * Returns a String describing where the image came from.
     */
    public String getSource();


    /**
     * Returns a resized version of the image.
     */
    public RasterImage resize(int width, int height);


}
