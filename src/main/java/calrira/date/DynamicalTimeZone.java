package calrira.date;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A TimeZone which returns Dynamical Time.  (TD = UT + &Delta;T)
 */

public class DynamicalTimeZone extends TimeZone {

  /**
   * The last date passed to inDaylightTime, used by getDSTSavings.
   */
  private Date lastDate = null;

  /**
   * Reports every date as in daylight time so that getDSTSavings carries the whole ΔT offset. It
   * also records the date for getDSTSavings; this shared instance state is not synchronized.
   */
  public boolean inDaylightTime(Date d) {
    lastDate = d;
    return true;
  }

  public boolean useDaylightTime() {
    return true;
  }

  public int getRawOffset() { return 0; }

  public int getOffset(long millis) {
    // Java stores its time in milliseconds since January 1, 1970 00:00 UTC,
    // which is Julian day 2440587.5.  Only whole days are used here.
    return (int)(1000*(DeltaT.deltaSeconds(2440587.5 + 
      millis/86400000L)));
  }

  public int getDSTSavings() {
    if (lastDate == null) {
      System.err.println("DynamicalTimeTimeZone.getDSTSavings() called without a time!");
      return 0;
    }
    // The DST savings value is the full ΔT offset, in milliseconds, for the last date queried.
    return getOffset(lastDate.getTime());
  }

  /**
   * Not really possible.
   */
  public void setRawOffset(int millis) {
    System.err.println("Something called DynamicalTimeTimeZone.setRawOffset!");
  }


  public Object clone() { 
    System.err.println("Something called DynamicalTimeTimeZone.clone!");
    // Returns the singleton itself, so nothing can change its setup on a copy.
    return this;
  }
  
  public int getOffset(int era, int year, int month, int day, int dayOfWeek, int millis) {
    // Calendar months arrive as 0–11. Shifting January and February to months 13 and 14 of the
    // previous year makes leap days fall at the end of the year; adding 8000 to the year keeps the
    // integer divisions positive.
    month = month + 1;
    if (era == GregorianCalendar.BC)
      year = 1 - year;
    year = year + 8000;
    if (month < 3) {
      year= year - 1;
      month = month + 12;
    }
    // The millis argument is ignored here, so only the date affects the offset.
    double jd = year*365 + year/4 - year/100 + year/400 - 1200820.5 + (month*153+3)/5 - 92.0 + day - 1.0; 
    return (int)(1000*(DeltaT.deltaSeconds(jd)));
  }

  public String getDisplayName(boolean daylight, int style, Locale locale) {
    if (style == SHORT)
      return "TD";
    else
      return "Dynamical Time";
  }


  /**
   * Always false, so no other zone is ever treated as equivalent.
   */
  public boolean hasSameRules(TimeZone other) {
    return false;
  }


  public static final DynamicalTimeZone INSTANCE = new DynamicalTimeZone();

  private DynamicalTimeZone() { 
    setID("TD");
  }
}
