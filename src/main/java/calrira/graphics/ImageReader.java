package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.EvaluationException2;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Reads images and returns them as RasterImage objects.
 */
public interface ImageReader {


    /**
     * Reads the image given by the URL and returns it as a RasterImage object.
     */
    public RasterImage read(URL image, Environment env) throws IOException, EvaluationException2;


    /**
     * Reads the image given by the InputStream and returns it as a
     * RasterImage object.
     */
    public RasterImage read(InputStream in, Environment env) throws IOException, EvaluationException2;
}
