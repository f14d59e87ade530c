package calrira.cpi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import calrira.parser.Calrira;
import calrira.units.UnitStore;

/**
 * Currency and price-index units.  The rate and price-index services are played by the stand-in
 * server stubs/RateServer.java, started here on a free localhost port.  The sources read the
 * system property calrira.dataServer each time they fetch (CurrencySource per rate, CPISource
 * on its first dollar_ lookup), so every test points it at localhost before it converts:
 * no test reaches the real network.
 */
public class CurrencyAndPriceIndexTest {
   /**
    * The sources read this property each time they fetch. The tests can therefore change it
    * between conversions without restarting anything.
    */
   private static final String PROPERTY = "calrira.dataServer";

   @ClassRule
   public static TemporaryFolder tmp = new TemporaryFolder();

   private static Process stub;
   private static String stubUrl;
   private static String oldProperty;

   @BeforeClass
   public static void startStub() throws Exception {
      // The value is saved so that stopStub can restore it, or clear it if it was unset.
      oldProperty = System.getProperty(PROPERTY);
      File log = tmp.newFile("stub.log");
      // The server runs on the same Java installation as the tests; the java launcher runs the
      // .java source file directly.
      String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
      // Port 0: the server takes a free port and prints it.
      stub = new ProcessBuilder(java, "stubs/RateServer.java", "0", "stubs")
         .redirectErrorStream(true).redirectOutput(log).start();
      // The server prints its URL once it is listening, and the port is read from that line in the
      // log.
      Pattern port = Pattern.compile("http://localhost:(\\d+)/");
      // The log is polled up to 300 times at 100 ms, about 30 s in all. Polling stops early if the
      // process exits, so a crash fails fast.
      for (int i = 0; i < 300 && stubUrl == null && stub.isAlive(); i++) {
         Matcher m = port.matcher(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8));
         if (m.find())
            stubUrl = "http://localhost:" + m.group(1);
         else
            Thread.sleep(100);
      }
      // The log is included in the message, so the failure shows why the server did not start.
      assertTrue("stub did not start: " + new String(Files.readAllBytes(log.toPath())), stubUrl != null);
   }

   @AfterClass
   public static void stopStub() throws Exception {
      if (stub != null) {
         // waitFor ensures the process has exited before the suite ends.
         stub.destroy();
         stub.waitFor();
      }
      // The property is restored so that later test classes see what was set before this one ran.
      if (oldProperty == null)
         System.clearProperty(PROPERTY);
      else
         System.setProperty(PROPERTY, oldProperty);
   }

   /** By default every test talks to a localhost port where nothing listens. */
   @Before
   public void closedPort() throws Exception {
      int free;
      // Binding port 0 and then closing the socket yields a port that was free at that moment.
      // Fetches to it are refused at once, so the sources fall back to their local data.
      try (ServerSocket s = new ServerSocket(0)) {
         free = s.getLocalPort();
      }
      // Each test starts from the unreachable port; only the test that needs the server switches
      // to stubUrl.
      System.setProperty(PROPERTY, "http://localhost:" + free);
   }

   private static double num(String result) {
      // The first whitespace-separated token is the number; the unit name and dimension follow it.
      return Double.parseDouble(result.trim().split("\\s+")[0]);
   }

   @Test
   public void ratesAndPriceIndexComeFromTheServer() throws Exception {
      System.setProperty(PROPERTY, stubUrl);
      Calrira calc = new Calrira();
      // stubs/rates.txt: EUR 1.10, GBP 1.25, XAU 2000 US dollars.
      assertEquals(90.9090909, num(calc.parseString("100 USD -> EUR")), 1e-6);
      // 100 × 1.25 / 1.10 = 113.6363636.
      assertEquals(113.6363636, num(calc.parseString("100 GBP -> EUR")), 1e-6);
      assertEquals(2000.0, num(calc.parseString("1 troyounce Gold -> dollars")), 1e-9);
      // stubs/CPIAUCNS.txt goes on to December 2024 (315.605); the jar's copy ends in 2023.
      assertEquals(315.605 / 24.067, num(calc.parseString("dollar_1950 -> dollars")), 1e-9);
   }

   @Test
   public void withTheServerStoppedTheCachedDataAnswers() throws Exception {
      Calrira calc = new Calrira();
      // data/currencycache.txt: EUR 1.105, XAU 2062.4 US dollars.
      assertEquals(100 / 1.105, num(calc.parseString("100 USD -> EUR")), 1e-9);
      assertEquals(2062.4, num(calc.parseString("1 troyounce Gold -> dollars")), 1e-9);
      // data/CPIAUCNS.txt ends in December 2023 (306.746).
      assertEquals(306.746 / 24.067, num(calc.parseString("dollar_1950 -> dollars")), 1e-9);
   }

   @Test
   public void fredFormatGivesMonthsAndAnnualAverages() throws Exception {
      Calrira calc = new Calrira();
      // A year's unit is the mean of its twelve months (1950: 288.8 / 12 = 24.067), a month's
      // unit that month's index.
      assertEquals(306.746 / 24.067, num(calc.parseString("dollar_1950 -> dollars")), 1e-9);
      // A month's unit is that month's index alone (December 1950 is 25.0), not the annual mean.
      assertEquals(306.746 / 25.0, num(calc.parseString("dollar_1950_12 -> dollars")), 1e-9);
      assertEquals(306.746 / 24.067, num(calc.parseString("cent_1950 -> cents")), 1e-9);
      // The last year of the file is complete too (2023 mean 304.702).
      assertEquals(306.746 / 304.702, num(calc.parseString("dollar_2023 -> dollars")), 1e-9);
      // Years before 1913 come from the built-in table, relative to the 2000 dollar.
      assertEquals(1 / 0.073, num(calc.parseString("dollar_1800 -> dollar_2000")), 1e-9);
   }

   @Test
   public void blsFormatReadsItsColumns() throws Exception {
      Calrira calc = new Calrira();
      calc.parseString("1");
      UnitStore units = calc.getEnvironment().getUnitManager();
      CPISource bls = new CPISource(units.getUnit("USD"));
      // The service is closed (see setUp), so this reads the copy /data/cpiai.txt.
      bls.loadBlsData();
      // The registered CPISource unit is swapped for the one loaded from BLS data. The dollar_
      // units then read the BLS columns.
      units.removeUnit("CPISource");
      units.addUnit(bls);
      // Annual average column (1950: 24.1), and the December column (25.0).
      assertEquals(306.746 / 24.1, num(calc.parseString("dollar_1950 -> dollars")), 1e-9);
      assertEquals(306.746 / 25.0, num(calc.parseString("dollar_1950_12 -> dollars")), 1e-9);
      // January 1913 is the first month in the BLS data, at 9.8.
      assertEquals(306.746 / 9.8, num(calc.parseString("dollar_1913_01 -> dollars")), 1e-9);
   }

   @Test
   public void ukPoundOfAYearConvertsByTheRetailPriceIndex() throws Exception {
      Calrira calc = new Calrira();
      // data/ukcpi.txt: 1990 126.1, latest year 2016 263.1.
      assertEquals(263.1 / 126.1, num(calc.parseString("pound_1990 -> GBP")), 1e-9);
      // After 1970 a shilling is 5 new pence; years up to 2018 use the 2016 index.
      assertEquals(263.1 / 126.1 / 20, num(calc.parseString("shilling_1990 -> GBP")), 1e-9);
      // 2018 has no index of its own and uses 2016's, so the ratio is 263.1 / 263.1 = 1.
      assertEquals(1.0, num(calc.parseString("pound_2018 -> GBP")), 1e-9);
   }
}
