package calrira.parser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Program text read from a file or any other URL (a "file:" URL for local files, or a
 * resource inside the jar).
 */
public class FileSource implements IncludedSource
{
   private final URL url;
   private final String encoding;

   /** A reader opened by the constructor and not handed out yet, or null. */
   private Reader opened;

   /**
    * Reads the text at the URL as UTF-8.
    */
   public FileSource(URL url)
   {
      this.url = url;
      this.encoding = null;
   }

   /**
    * Reads the text at the URL given as a string. The URL is opened here, so that a file that
    * does not exist is reported at once.
    * @param url      the URL, e.g. "file:dir/program.calrira"
    * @param encoding the character encoding, or null for UTF-8
    * @throws IOException if the string is not a valid URL, or it cannot be opened
    */
   public FileSource(String url, String encoding) throws IOException
   {
      try
      {
         this.url = new URL(url);
      }
      catch (MalformedURLException mue)
      {
         // A bad URL is reported as an IOException, so callers catch one type for every way of
         // failing to read.
         throw new IOException("Bad URL " + url + ": " + mue.getMessage());
      }
      this.encoding = encoding;
      // Opening here makes a missing file fail in the constructor. The reader is kept, so the
      // first getReader call reuses it and does not open the URL a second time.
      opened = open();
   }

   /**
    * Opens the URL; each call starts the text from its beginning.
    * @throws IOException if the URL cannot be opened or the encoding is unknown
    */
   public Reader getReader() throws IOException
   {
      // The reader opened by the constructor is handed out once only. Every later call opens the
      // URL afresh and starts from the beginning.
      if (opened != null)
      {
         Reader r = opened;
         opened = null;
         return r;
      }
      return open();
   }

   private Reader open() throws IOException
   {
      URLConnection con = url.openConnection();
      // A null encoding means UTF-8. The buffer holds 32*1024 = 32768 characters.
      return new BufferedReader(new InputStreamReader(con.getInputStream(),
                                                      encoding == null ? "UTF-8" : encoding), 32*1024);
   }

   public URL getUrl()
   {
      return url;
   }

   public String getName()
   {
      return url.toString();
   }

   public String toString()
   {
      return getName();
   }
}
