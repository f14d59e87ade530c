package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.EvaluationException2;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
* The interface for platform-specific image loading.  getImage reads from a URL
* or an InputStream and returns a platform-dependent representation of the image.
*/

public interface ObjectImageLoader {
    /**
     * Returns a platform-specific image object; the caller has to know the concrete type.
     */
    public Object getImage(URL image, Environment env) throws IOException, EvaluationException2;
    public Object getImage(InputStream in, Environment env) throws IOException, EvaluationException2;
}
