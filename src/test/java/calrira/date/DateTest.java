package calrira.date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

import org.junit.Test;

import calrira.io.OutputManager;
import calrira.parser.Calrira;

/**
 * Dates through the interpreter: date arithmetic, time zones for output, unparseable date
 * literals and the leap-second table behind the TAI time scale.  Every date is written and
 * shown with an explicit zone, so the results do not depend on the machine's zone.
 */
public class DateTest {

   @Test
   public void subtractingDatesGivesDays() throws Exception {
      Calrira calc = new Calrira();
      // The difference is a time with units.
      assertEquals("2505600 s (time)", calc.parseString("#2000-03-01 00:00 UTC# - #2000-02-01 00:00 UTC#"));
      assertEquals("29", calc.parseString("(#2000-03-01 00:00 UTC# - #2000-02-01 00:00 UTC#) -> days"));
   }

   @Test
   public void addingWeeksGivesDate() throws Exception {
      Calrira calc = new Calrira();
      // Three weeks are 21 days, so the result falls on the same weekday, Saturday.
      assertEquals("2000-01-22 12:00:00.000 UTC (Saturday)",
         calc.parseString("#2000-01-01 12:00 UTC# + 3 weeks -> \"UTC\""));
      // 21 days back crosses the year boundary to 1999-12-11.
      assertEquals("1999-12-11 12:00:00.000 UTC (Saturday)",
         calc.parseString("#2000-01-01 12:00 UTC# - 3 weeks -> \"UTC\""));
   }

   @Test
   public void otherTimeZoneShowsItsHour() throws Exception {
      Calrira calc = new Calrira();
      // New York is UTC−5 in January, so 12:00 UTC is 07:00.
      assertEquals("2000-01-01 07:00:00.000 EST (Saturday)",
         calc.parseString("#2000-01-01 12:00 UTC# -> \"America/New_York\""));
      // Summer time of that zone on that date.
      assertEquals("2000-07-01 08:00:00.000 EDT (Saturday)",
         calc.parseString("#2000-07-01 12:00 UTC# -> \"America/New_York\""));
      // A fixed offset zone with minutes: 12:00 + 5:30 = 17:30.
      assertEquals("2000-01-01 17:30:00.000 GMT+05:30 (Saturday)",
         calc.parseString("#2000-01-01 12:00 UTC# -> \"GMT+05:30\""));
   }

   @Test
   public void timezonesSelectsZoneNames() throws Exception {
      Calrira calc = new Calrira();
      // A string selects the names that contain it (no wildcards); a regex selects by pattern.
      assertEquals("[Europe/Paris]", calc.parseString("timezones[\"Europe/Par\"]"));
      assertEquals("[Europe/Paris]", calc.parseString("timezones[%r/^Europe\\/Par/]"));
   }

   @Test
   public void unparseableDateIsReported() throws Exception {
      Calrira calc = new Calrira();
      final StringBuilder out = new StringBuilder();
      calc.parseString("1");
      // The output manager is installed after a first evaluation. Parse failures are written to it
      // rather than thrown.
      calc.getEnvironment().setOutputManager(new OutputManager() {
         public void output(String s) { out.append(s); }
         public void outputln(String s) { out.append(s).append('\n'); }
         public OutputStream getRawOutputStream() { return new ByteArrayOutputStream(); }
      });
      // The unparseable literal comes back as the result, unchanged.
      assertEquals("#not a date#", calc.parseString("#not a date#"));
      // Out-of-range fields are not rolled over into a later date.
      assertEquals("#2000-13-45#", calc.parseString("#2000-13-45#"));
      String said = out.toString();
      assertTrue(said, said.contains("Can't parse date not a date"));
      assertTrue(said, said.contains("Can't parse date 2000-13-45"));
   }

   @Test
   public void taiAddsTheLeapSecondsInForceAtTheDate() throws Exception {
      Calrira calc = new Calrira();
      // TAI-UTC is 36 s up to the end of 2016 and 37 s from 2017-01-01 (tai-utc.dat).
      assertEquals("2017-01-01 00:00:35.000 TAI (Sunday)",
         calc.parseString("#2016-12-31 23:59:59 UTC# -> \"TAI\""));
      // From 2017-01-01 the offset is 37 s: 00:00:00 UTC + 37 s = 00:00:37 TAI.
      assertEquals("2017-01-01 00:00:37.000 TAI (Sunday)",
         calc.parseString("#2017-01-01 00:00:00 UTC# -> \"TAI\""));
      // A date read in TAI goes back by the same offset (32 s in 2000).
      assertEquals("2000-01-01 11:59:28.000 UTC (Saturday)",
         calc.parseString("#2000-01-01 12:00 TAI# -> \"UTC\""));
   }

   @Test
   public void taiDateJustAfterLeapSecondIsRead() throws Exception {
      Calrira calc = new Calrira();
      // 36 s before the leap second still apply to this TAI wall time.
      assertEquals("2016-12-31 23:59:24.000 UTC (Saturday)",
         calc.parseString("#2017-01-01 00:00:00 TAI# -> \"UTC\""));
   }
}
