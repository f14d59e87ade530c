package calrira.date;

import calrira.expr.ExpressionException;
import calrira.interval.Approximation;
import calrira.interval.CalriraNumber;
import calrira.interval.Constants;
import calrira.interval.NumericException;
import calrira.interval.NumericMath;
import calrira.units.UnitFactory;
import calrira.units.UnitMath;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A TimeZone which returns International Atomic Time (TAI), the "tick-tick-tick"
 * atomic clock without leap-seconds.
 */

public class TAITimeZone extends TimeZone {

  /**
   * The last date passed to inDaylightTime, used by getDSTSavings.
   */
  private Date lastDate = null;

  public boolean inDaylightTime(Date d) {
    // Records the date for getDSTSavings and reports daylight time always, so the whole TAI offset
    // shows up as DST savings.
    lastDate = d;
    return true;
  }

  public boolean useDaylightTime() {
    return true;
  }

  public int getRawOffset() { return 0; }

  public int getOffset(long millis) {
    // Integer division truncates the time to whole days before the leap-second lookup.
    double jd = 2440587.5 + millis/86400000L;
    try {
      // The leap-second offset (TAI-UTC), in milliseconds.
      return (int)leapOffsetMillis(new Approximation(jd));
    } catch(ExpressionException ex) {
      System.err.println("TAITimeZone.getOffset() had an evaluation exception:\n  " + ex);
    } catch(NumericException ne) {
      System.err.println("TAITimeZone.getOffset() had a numeric exception:\n  " + ne);
    }
    return 0;
  
  }

  public int getDSTSavings() {
    if (lastDate == null) {
      System.err.println("TAITimeZone.getDSTSavings() called without a time!");
      return 0;
    }
    // The DST savings value is the full offset for the last date passed to inDaylightTime, a TAI
    // wall time read as UTC; the offset is looked up at the UTC instant that wall time names.
    return getOffset(lastDate.getTime() - getOffset(lastDate.getTime()));
  }

  /**
   * Not really possible.
   */
  public void setRawOffset(int millis) {
    System.err.println("Something called TAITimeZone.setRawOffset!");
  }


  public Object clone() { 
    System.err.println("Something called TAITimeZone.clone!");
    // Returns the singleton itself rather than a copy.
    return this;
  }
  
  public int getOffset(int era, int year, int month, int day, int dayOfWeek, int millis) {
    month = month + 1;
    if (era == GregorianCalendar.BC)
      year = 1 - year;
    year = year + 8000;
    if (month < 3) {
      year= year - 1;
      month = month + 12;
    }
    // Same shifted-year Julian day formula as DynamicalTimeZone, but the time of day is included
    // here as a fraction of a day (millis/8.64E07).
    double jd = year*365 + year/4 - year/100 + year/400 - 1200820.5 + (month*153+3)/5 - 92.0 + day - 1.0 + millis/8.64E07; 

    try {
      return (int)leapOffsetMillis(new Approximation(jd));
    } catch(ExpressionException ex) {
      System.err.println("TAITimeZone.getOffset(lots of arguments) had an evaluation exception:\n  " + ex);
    } catch(NumericException ne) {
      System.err.println("TAITimeZone.getOffset(lots of arguments) had a numeric exception:\n  " + ne);
    }
    return 0;
  
  }

  public String getDisplayName(boolean daylight, int style, Locale locale) {
    if (style == SHORT)
      return "TAI";
    else
      return "International Atomic Time";
  }


  /**
   * Always false, so no other zone is ever treated as equivalent.
   */
  public boolean hasSameRules(TimeZone other) {
    return false;
  }


  public static final TAITimeZone INSTANCE = new TAITimeZone();

  private TAITimeZone() { 
    setID("TAI");
  }

  /**
   * Returns the offset in milliseconds, as TimeZone offsets are.
   * Throws when the leap-second table or the unit arithmetic fails; the getOffset callers then
   * return 0.
   */
  private long leapOffsetMillis(CalriraNumber jd) throws ExpressionException, NumericException {
    return UnitMath.toLongRounded(UnitFactory.fromNumeric(NumericMath.multiply(LeapSeconds.leapOffset(jd), Constants.THOUSAND)));
  }
}
