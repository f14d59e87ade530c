package calrira.date;

import calrira.interval.Approximation;
import calrira.interval.CalriraNumber;
import calrira.interval.CalriraRational;
import calrira.interval.IntegerValue;
import calrira.interval.Numeric;
import calrira.interval.NumericException;
import calrira.interval.NumericMath;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/* A date held as a Calendar, a Julian day number, or both.
 */


public class CalendarDate implements DateValue {

  /**
   * The reference point is 2000-01-01 12:00 in the default zone; calculateCalendar works relative
   * to it.
   */
  private static final int EPOCH_YEAR = 2000;
  private static final int MILLIS_PER_HOUR = 3600*1000;
  private static final int MILLIS_PER_DAY = 24*MILLIS_PER_HOUR;
  private static final int MILLIS_PER_HALF_DAY = 12*MILLIS_PER_HOUR;

  static {
    // Sets the JVM-wide default time zone and fixes the reference calendar in that zone.
    initialize(TimeZone.getDefault());
  }


  private static Calendar epochCalendar;
  private static CalriraNumber epochJulian;


  /* You must have either a Calendar or a CalriraNumber, but you can have both. */
  private CalriraNumber julian;
  private Calendar calendar;

  public CalendarDate(Calendar c) { 
    julian = null;
    calendar = c;
  }

  public CalendarDate(CalriraNumber j) { 
    julian = j; 
    calendar = null;
  }

  public CalendarDate(Date d) { 
    julian = null;
    calendar = Calendar.getInstance();
    calendar.setTime(d);
  }

  /**
   * Changes TimeZone.setDefault for the whole JVM. Dates already converted keep whatever calendar
   * they were converted with.
   */
  public static void initialize(TimeZone tz) {
    TimeZone.setDefault(tz);
    epochCalendar = Calendar.getInstance();
    epochCalendar.clear();  // Sets millis to 0 as well
    epochCalendar.set(EPOCH_YEAR, Calendar.JANUARY,  1, 12, 0, 0);
    epochJulian = calculateJulian(epochCalendar);

  }


  Date toDate() { 
    // Calendar is primary object... construct date on the fly if need be.
    if (calendar == null) {
      // The converted calendar is cached, so later calls reuse it.
      calendar = calculateCalendar(julian);
      return calendar.getTime();
    } else {
      return calendar.getTime();
    }
  }

  public CalriraNumber toJulian() {
    // Julian is primary object... construct Julian date on the fly if necessary
    if (julian != null) {
      return julian;
    } else {
      julian = calculateJulian(calendar);
      return julian;
    }


  }

  /**
   * Converts a calendar to a Julian day.  The zone offset, plus the DST
   * offset when the calendar's zone is in daylight time, is subtracted.
   */
  public static CalriraNumber calculateJulian(Calendar c) {
    int era = c.get(Calendar.ERA);
    int year = c.get(Calendar.YEAR);
    int month = c.get(Calendar.MONTH) + 1;   // Add 1 because java.util.Calendar uses 0-11.
    int day = c.get(Calendar.DAY_OF_MONTH);
    int hour = c.get(Calendar.HOUR_OF_DAY);
    int minute = c.get(Calendar.MINUTE);
    int second = c.get(Calendar.SECOND);
    int millis = c.get(Calendar.MILLISECOND);
    int millisOfDay = hour*MILLIS_PER_HOUR + minute*60*1000 + second*1000 + millis;
    int tzoffset = c.get(Calendar.ZONE_OFFSET);   // already in millis
    int dstoffset = 0;
    // The DST offset is applied only when the zone reports daylight time at that instant.
    if (c.getTimeZone().inDaylightTime(c.getTime())) {
      dstoffset = c.get(Calendar.DST_OFFSET);
    }
  
    // Converts BC years to astronomical numbering: 1 BC becomes 0 and 2 BC becomes -1.
    if (era == GregorianCalendar.BC) year = 1 - year;


    boolean isGregorian = true;  // will be changed below
    // Dates before the calendar's Gregorian cutover use the Julian-calendar branch below.
    // Calendars that are not GregorianCalendar are always treated as Gregorian.
    if (c instanceof GregorianCalendar) {
      isGregorian = c.getTime().after(
                      ((GregorianCalendar)c).getGregorianChange());
    }
  
    int fadjust = (14 - month)/12;   // month count from March
    int yadjust = (year + 4800 - fadjust);   // astronomical year numbering
    int madjust = (month + 12*fadjust - 3);
  
    int gregorianOffset = 0;
    if (isGregorian) {
      // No shenanigans with negative numbers -- don't trust Java handling
      // negative numbers.
      if (yadjust >= 0) {
        gregorianOffset = yadjust/4 - yadjust/100 + yadjust/400 - 32045;
      } else {
        // Shift the numerators so that integer division rounds down
        // for negative yadjust.
        gregorianOffset = (yadjust-3)/4 - (yadjust - 99)/100 + (yadjust - 399)/400 - 32045;
      }
    } else {
      if (yadjust >= 0) {
        gregorianOffset = yadjust/4 - 32083;
      } else {
        gregorianOffset = (yadjust-3)/4 - 32083;
      }
    }
    int datenumber = day + (153*madjust+2)/5 + 365*yadjust + gregorianOffset;
  
    try {
      // Fraction of a day, measured from noon.
      CalriraNumber hourfraction = CalriraRational.fromInts
          (millisOfDay - tzoffset - dstoffset - MILLIS_PER_HALF_DAY, MILLIS_PER_DAY);
      
      Numeric result = NumericMath.add(IntegerValue.fromInt(datenumber), 
                                       hourfraction);
  
      if (result.isReal()) {
    	  return (CalriraNumber)result;
      }
    } catch (NumericException ne) {
      System.err.println("CalendarDate.calculateJulian:  Unexpected numeric exception:\n " + ne.getMessage()); 
    }
  
    // Did't work, do the dumb calculation:
    System.err.println("Falling back to dumb Julian day calculation.  This should be considered a bug.");
    // Fallback formula using double arithmetic; its millisecond term uses integer division, so the
    // time of day is dropped.
    return new Approximation((year*365 + year/4 - year/100 + year/400 
      - 1200820.5 + (month*153+3)/5 - 92.0 + day - 1.0)
      + (millisOfDay - tzoffset - dstoffset)/MILLIS_PER_DAY);
  }

  public static Calendar calculateCalendar(CalriraNumber jul) {
    Calendar c;


    double dif;
    try {
      // Going through a double loses precision far from the year 2000, well below one millisecond
      // for modern dates.
      dif = NumericMath.subtract(jul, epochJulian).toDouble();
    } catch(NumericException ne) {
      System.err.println("CalendarDate.calculateCalendar: Somehow got a numeric exception:\n " + ne);
      return null;
    }
  
    // The epoch calendar is cloned so the result has the epoch's zone and calendar settings
    // without changing the shared instance.
    c = (Calendar)epochCalendar.clone();
  
    c.setTimeInMillis(Math.round(epochCalendar.getTimeInMillis() + 
                                 dif*MILLIS_PER_DAY));
  
    return c;
  }

  
  /**
   * Prints calculated and expected Julian days side by side and checks round trips, including year
   * 1 and 1 BC.
   */
  public static void runSelfTest(String[] args) {
    Calendar c;
    DateFormat sdf = new SimpleDateFormat ("G yyyy-MM-dd hh:mm:ss.SSS a (E) zzzz");
    
    System.out.println
      ("Calculated  Correct");
  
    c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
    c.clear();  // Reset all fields, including millis, before setting individual fields.
    c.set(1993, Calendar.JANUARY,  1, 12, 0, 0);
    CalriraNumber julian = calculateJulian(c);
    System.out.println( julian.toString() + "\n2448989 (should match this)");
    System.out.println(sdf.format(c.getTime()));
    System.out.println(sdf.format(calculateCalendar(julian).getTime()));
  
    c.clear();  // see note above.
    c.set(2000, Calendar.JANUARY,  1, 12, 0, 0);
    julian = calculateJulian(c);
    System.out.println(julian.toString() + "\n2451545 (should match this)");
    System.out.println(sdf.format(c.getTime()));
    System.out.println(sdf.format(calculateCalendar(julian).getTime()));
  
  
  
    c = Calendar.getInstance();
    julian = calculateJulian(c);
    System.out.println("Now is " + julian.toString());
    System.out.println(sdf.format(c.getTime()));
    System.out.println(sdf.format(calculateCalendar(julian).getTime()));
  
    c = Calendar.getInstance();
    julian = calculateJulian(c);
    System.out.println("Now is " + julian.toString());
    DateFormat lsdf = (DateFormat) sdf.clone();
    lsdf.setTimeZone(TimeZone.getTimeZone("America/Indianapolis"));
    System.out.println(lsdf.format(c.getTime()));
    System.out.println(lsdf.format(calculateCalendar(julian).getTime()));
  
  
  
    c.clear();
    c.set(1, Calendar.JANUARY, 1, 12, 0, 0);
    julian = calculateJulian(c);
    System.out.println(sdf.format(c.getTime()));
    System.out.println(sdf.format(calculateCalendar(julian).getTime()));
    System.out.println(julian.toString());
  
    c.clear();
    c.set(0, Calendar.DECEMBER, 31, 12, 0, 0);
    System.out.println(sdf.format(c.getTime()));
    julian = calculateJulian(c);
    System.out.println(sdf.format(calculateCalendar(julian).getTime()));
    System.out.println(julian.toString());
  
  }

  public Numeric getJulian() { return toJulian(); }

}
