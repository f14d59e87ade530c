package calrira.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import calrira.errors.CalriraEvaluationException;
import calrira.parser.Calrira;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Reading files by URL with lines[], read[] and an encoding, and base64 both ways, through the
 * interpreter.
 */
public class LinesAndBase64Test
{
   /**
    * One folder serves every test in the class, and newFile fails on a name already used, so each
    * test needs its own file names.
    */
   @ClassRule
   public static TemporaryFolder folder = new TemporaryFolder();

   private static Calrira calc;

   @BeforeClass
   public static void start()
   {
      calc = new Calrira();
   }

   private static String eval(String program) throws CalriraEvaluationException
   {
      return calc.parseString(program);
   }

   /** Writes the bytes to a new file in the temporary folder and returns its file: URL. */
   private static String url(String name, byte[] content) throws Exception
   {
      File f = folder.newFile(name);
      Files.write(f.toPath(), content);
      return f.toURI().toString();
   }

   @Test
   public void linesReadsFileInEncoding() throws Exception
   {
      // The file mixes \n and \r\n: lines[] splits on both, while read[] returns the text with its
      // line ends as written.
      String u = url("words.txt", "alpha\nbeta\r\ngamma".getBytes(StandardCharsets.UTF_8));
      assertEquals("[alpha, beta, gamma]", eval("lines[\"" + u + "\"]"));
      assertEquals("3", eval("length[lines[\"" + u + "\"]]"));
      assertEquals("alpha\nbeta\r\ngamma", eval("read[\"" + u + "\"]"));

      // Written as ISO-8859-1, the é is one byte that does not form valid UTF-8, so this passes
      // only if the encoding argument is used.
      String latin = url("latin.txt", "caf\u00e9\n".getBytes(StandardCharsets.ISO_8859_1));
      assertEquals("[caf\u00e9]", eval("lines[\"" + latin + "\", \"ISO-8859-1\"]"));
      String utf8 = url("utf8.txt", "caf\u00e9 \u20ac\n".getBytes(StandardCharsets.UTF_8));
      assertEquals("[caf\u00e9 \u20ac]", eval("lines[\"" + utf8 + "\", \"UTF-8\"]"));

      // A name that is not a URL is an error.
      try
      {
         eval("lines[\"" + new File(folder.getRoot(), "words.txt").getPath() + "\"]");
         fail("a plain path is not a URL");
      }
      catch (CalriraEvaluationException e)
      {
         assertTrue(e.getMessage(), e.getMessage().contains("Malformed URL"));
      }
   }

   @Test
   public void base64RoundTrip() throws Exception
   {
      assertEquals("aGVsbG8=", eval("base64Encode[\"hello\", \"UTF-8\"]"));
      // One byte encodes to two characters plus two = signs of padding.
      assertEquals("YQ==", eval("base64Encode[\"a\", \"UTF-8\"]"));
      assertEquals("h\u00e9llo \u20ac", eval("base64Decode[base64Encode[\"h\u00e9llo \u20ac\", \"UTF-8\"], \"UTF-8\"]"));
      // Broken into lines of 8 and still decoded.
      assertEquals("eHh4eHh4\neHh4eHh4", eval("base64Encode[\"xxxxxxxxxxxx\", \"UTF-8\", 8]"));
      assertEquals("xxxxxxxxxxxx", eval("base64Decode[base64Encode[\"xxxxxxxxxxxx\", \"UTF-8\", 8], \"UTF-8\"]"));
      // Bytes: decoded to an array and encoded back from it.
      assertEquals("[0, 1, 2, 255]", eval("base64DecodeToBytes[\"AAEC/w==\"]"));
      assertEquals("AAEC/w==", eval("base64Encode[base64DecodeToBytes[\"AAEC/w==\"], \"\"]"));
   }
}
