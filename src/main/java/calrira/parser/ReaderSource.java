package calrira.parser;

import java.io.Reader;
import java.net.URL;

/**
 * A source whose text comes from a reader that is already open, remembering the URL it was
 * opened from so that includes can be resolved relative to it. The reader can be read once.
 */
public class ReaderSource implements IncludedSource
{
   private final URL url;
   private final Reader reader;

   /**
    * @param url      where the text was opened from (may be null)
    * @param reader   the open reader over the text
    * @param encoding the encoding that was asked for (not kept)
    */
   public ReaderSource(URL url, Reader reader, String encoding)
   {
      this.url = url;
      // The encoding argument is not kept.
      this.reader = reader;
   }

   public Reader getReader()
   {
      // Every call returns the same reader, so a second parse gets only what the first left
      // unread.
      return reader;
   }

   public URL getUrl()
   {
      return url;
   }

   public String getName()
   {
      // The name is "<Reader>" when there is no URL.
      return (url == null) ? "<Reader>" : url.toString();
   }

   public String toString()
   {
      return getName();
   }
}
