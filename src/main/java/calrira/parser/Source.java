package calrira.parser;

import java.io.IOException;
import java.io.Reader;

/**
 * A piece of program text that the parser can read: a string, a file or URL, or an already
 * opened reader. Each call to {@link #getReader()} starts the text from its beginning where the
 * source allows it.
 */
public interface Source
{
   /**
    * Returns a reader over the text of this source.
    * @throws IOException if the text cannot be opened
    */
   public Reader getReader() throws IOException;

   /**
    * Returns the name of this source, used in error messages (a file name, a URL, or a
    * descriptive name such as "&lt;String&gt;").
    */
   public String getName();
}
