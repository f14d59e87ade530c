/*
 * Loads images through the default AWT Toolkit from a URL; loading from an InputStream is not
 * supported and only prints a message to the environment.
 */
package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.EvaluationException2;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**  This is a basic implementation, which uses only
 *   the AWT Toolkit.
 */
public class BasicImageLoaderDelegate implements ObjectImageLoader {

   public Image getImage(URL url, Environment env)
   {
      Toolkit kit = Toolkit.getDefaultToolkit();
      // Toolkit.getImage returns at once and loads pixels in the background, so width and height
      // may still be unknown when the caller first asks.
      Image result = kit.getImage(url);

      return result;
   }


   public Image getImage(InputStream theStream, Environment env)
         throws IOException, EvaluationException2
   {
      env.outputln("Your Java virtual machine does not support loading images from InputStreams.");
      // Callers receive null instead of an exception and must check for it.
      return null;
   }
}
