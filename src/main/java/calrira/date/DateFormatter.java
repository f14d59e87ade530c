package calrira.date;

import calrira.expr.Environment;

import java.util.TimeZone;

/**
 *
 * Format a date as a string.
 *
 *
 */


public interface DateFormatter {
    /**
     * Formats the date as text in the given time zone.
     */
    public String format(DateValue date, TimeZone timezone, Environment env);
}
