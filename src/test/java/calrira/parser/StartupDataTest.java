/*
 * Checks what a new Calrira loads from its standard data files when first used, and how
 * command-line options passed to parseArguments change it. Each test builds its own interpreter,
 * so options given to one test do not reach another. outputOf runs a whole command line with
 * System.out captured, so scripts given as arguments can be checked by what they print.
 */
package calrira.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The standard data files that a Calrira loads on first use: units.txt, dateformats.txt and
 * standardinclude.calrira, the -nu and -u options that change which units are loaded, and -I,
 * which adds a folder where "use" looks for files.
 */
public class StartupDataTest {
   /**
    * A new temporary folder for each test holds the unit files and scripts it writes.
    */
   @Rule
   public TemporaryFolder tmp = new TemporaryFolder();

   @Test
   public void plainStartLoadsAllDataWithoutMessages() throws Exception {
      PrintStream oldErr = System.err;
      ByteArrayOutputStream err = new ByteArrayOutputStream();
      Calrira calc = new Calrira();
      String unit, date;
      try {
         // System.err is captured and restored in the finally block, so any message printed while
         // the data loads shows up in the check below.
         System.setErr(new PrintStream(err, true, "UTF-8"));
         unit = calc.parseString("1 m");
         // Only the start of the date result is checked.
         date = calc.parseString("#2020-01-01#");
      } finally {
         System.setErr(oldErr);
      }
      // An empty error stream means loading units, date formats and the include file printed
      // nothing.
      assertEquals("", err.toString("UTF-8"));
      assertEquals("1 m (length)", unit);
      assertTrue(date, date.startsWith("2020-01-01"));
   }

   @Test
   public void standardUnitsConvertCorrectly() throws Exception {
      Calrira calc = new Calrira();
      // 3 ft + 2 in = 38 in × 0.0254 = 0.9652 m.
      assertEquals("2413/2500 (exactly 0.9652)", calc.parseString("3 feet + 2 inches -> meters"));
      // 60 × 1.609344 km = 96.56064 km per hour.
      assertEquals("301752/3125 (exactly 96.56064)", calc.parseString("60 mph -> km/hour"));
      assertEquals("19439673/625000 (exactly 31.1034768)", calc.parseString("1 troyounce -> grams"));
   }

   @Test
   public void noUnitsOptionSkipsUnits() throws Exception {
      Calrira calc = new Calrira();
      // parseArguments returns an empty array for -nu alone.
      assertEquals(0, calc.parseArguments(new String[] {"-nu"}).length);
      // Without units, m is an undefined symbol, while plain arithmetic still works.
      assertEquals("3 m (undefined symbol)", calc.parseString("3 m"));
      assertEquals("5", calc.parseString("2 + 3"));
   }

   @Test
   public void unitsOptionLoadsAnotherFile() throws Exception {
      File units = tmp.newFile("myunits.txt");
      Files.write(units.toPath(),
         "length =!= m\nfurlong := 201168/1000 m\n".getBytes(StandardCharsets.UTF_8));
      Calrira calc = new Calrira();
      calc.parseArguments(new String[] {"-u", units.getPath()});
      // 201168/1000 reduces to 25146/125 = 201.168.
      assertEquals("25146/125 (exactly 201.168)", calc.parseString("1 furlong -> m"));
      // The given file takes the place of the standard units, so kg is undefined.
      assertEquals("kg (undefined symbol)", calc.parseString("kg"));
   }

   @Test
   public void useInScriptFindsFileInIncludePath() throws Exception {
      File lib = tmp.newFolder("lib");
      File scripts = tmp.newFolder("scripts");
      Files.write(new File(lib, "helpers.calrira").toPath(),
         "double[x] := 2 x\n".getBytes(StandardCharsets.UTF_8));
      File main = new File(scripts, "main.calrira");
      Files.write(main.toPath(),
         "use helpers.calrira\nprintln[double[21]]\n".getBytes(StandardCharsets.UTF_8));
      // main.calrira sits in scripts, and the use line finds helpers.calrira in the -I folder:
      // double[21] = 42.
      assertEquals("42", outputOf(new String[] {"-I", lib.getPath(), main.getPath()}));
   }

   @Test
   public void useFallsThroughToLaterIncludePathAfterMissingRelativeFile() throws Exception {
      File lib = tmp.newFolder("lib2");
      File scripts = tmp.newFolder("scripts2");
      Files.write(new File(lib, "helpers.calrira").toPath(),
         "double[x] := 2 x\n".getBytes(StandardCharsets.UTF_8));
      File main = new File(scripts, "main.calrira");
      Files.write(main.toPath(),
         "use helpers.calrira\nprintln[double[21]]\n".getBytes(StandardCharsets.UTF_8));
      // scripts comes first in the include path but has no helpers.calrira, so the lookup moves on
      // to lib.
      assertEquals("42", outputOf(new String[] {"-I", scripts.getPath(), "-I", lib.getPath(),
                                                main.getAbsolutePath()}));
   }

   /** Runs the command line with these arguments and returns what it printed, trimmed. */
   private static String outputOf(String[] args) throws Exception {
      PrintStream oldOut = System.out;
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      try {
         System.setOut(new PrintStream(out, true, "UTF-8"));
         // A file name among the arguments is run as a script.
         new Calrira().parseArguments(args);
      } finally {
         System.setOut(oldOut);
      }
      // Trimming removes the newline that println adds.
      return out.toString("UTF-8").trim();
   }
}
