/*
 * Loads images through ImageIO from a URL or an input stream, returning null when no registered
 * reader recognizes the data or, for streams, when the stream is null.
 */
package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.EvaluationException2;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.imageio.ImageIO;

public class ImageIOLoaderDelegate implements ObjectImageLoader {
   public BufferedImage getImage(URL url, Environment env) throws IOException {
      return ImageIO.read(url);
   }

   public BufferedImage getImage(InputStream inputStream, Environment env) throws IOException, EvaluationException2 {
      if (inputStream != null) {
         BufferedImage image = ImageIO.read(inputStream);
         // The stream is closed after reading, so callers must not reuse it.
         inputStream.close();
         return image;
      } else {
         env.outputln("ImageIOLoaderDelegate:  Passed a null InputStream!");
      }
      return null;
   }

}
