/*
 * Formats dates through one wrapped java.text.DateFormat. A CalendarDate is formatted from its
 * Date. Any other value is formatted from its Julian number, converted with
 * CalendarDate.calculateCalendar, and intervals print as a bracketed list of their formatted
 * bounds.
 */
package calrira.date;

import calrira.expr.Environment;
import calrira.interval.CalriraNumber;
import calrira.interval.Interval;
import calrira.interval.Numeric;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Wraps a DateFormat to format Calrira dates.
 */
 
 
public class SimpleDateFormatter implements DateFormatter {

  private DateFormat formatter;

  public SimpleDateFormatter(String formatString) {
    formatter = new SimpleDateFormat(formatString);
  }

  public SimpleDateFormatter(DateFormat df) {
    formatter = df;
  }

  public String formatJulian(CalriraNumber jd, TimeZone tz, Environment environ) {
    return formatDate(calrira.date.CalendarDate.calculateCalendar(jd).getTime(),
      tz, environ);
  }

  /**
   * setTimeZone and format run under one lock on the shared DateFormat, so another thread cannot
   * change its zone between the two calls. A null tz uses the environment's default zone.
   */
  public String formatDate(Date date, TimeZone tz, Environment environ) {
    // Synchronize in case we're formatting the same formatter on multiple
    // threads.
    synchronized (formatter) {
      if (tz != null) 
        formatter.setTimeZone(tz);
      else
        formatter.setTimeZone(environ.getDefaultTimeZone());
      return formatter.format(date);
    }
  }

  public String format(DateValue date, TimeZone tz, Environment environ) {
    if (date instanceof CalendarDate) {
      return formatDate(((CalendarDate)date).toDate(), tz, environ);
    } else {
      Numeric n = date.getJulian();
      // An interval prints as "[lower, main, upper]", leaving main out when it is null.
      if (n.isInterval()) {
        Interval i = (Interval)n;
        StringBuffer result = new StringBuffer("[");
        result.append(formatJulian(i.getLower(), tz, environ) + ", ");
        CalriraNumber main = i.getMain();
        if (main != null) {
          result.append(formatJulian(main, tz, environ) + ", ");
        }
        result.append(formatJulian(i.getUpper(), tz, environ) + "]");
        return new String(result);
      } else if (n.isReal()) {
        return formatJulian((CalriraNumber)n, tz, environ);
      }
    }
    
    // Reached only for a value other than a CalendarDate whose Julian is neither an interval nor a
    // real; such a value gives null.
    System.err.println 
      ("SimpleCalriraDateFormatter:  Got unexpected date: " + date);
  

    return null;
  }

}
