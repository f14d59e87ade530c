package calrira.date;

import calrira.interval.CalriraNumber;
import calrira.interval.CalriraRational;
import calrira.interval.Numeric;
import calrira.interval.NumericMath;

import java.math.BigDecimal;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

/**
 * A named set of input date formats, such as the built-in formats read from
 * <code>/data/dateformats.txt</code> or the formats a user adds later.  It
 * parses a date with the first of its formats that reads the whole string.
 *
 * Formats are <code>java.text.SimpleDateFormat</code> patterns (for example
 * "yyyy-MM-dd HH:mm:ss zzz").  A format without a zone reads the time in the
 * default time zone.  A date that none of the formats reads as a whole may
 * still end in the name of a time zone that the formats cannot read (such as
 * "America/New_York" or "TAI"); the rest is then read in that zone.
 * Every source also reads Julian days written as "JD 2451545.5" or
 * "MJD 51544", the form the "JD" formatter writes.
 */
public class NamedSource implements DateParserProvider {

    private final String name;

    /** The formats as given, in the order they were added (Strings). */
    private final Vector formats;

    public NamedSource(String name) {
        this.name = name;
        this.formats = new Vector();
    }

    public String getName() {
        return name;
    }

    /**
     * Adds an input format.  A format that is not a valid SimpleDateFormat
     * pattern is reported on stderr and not added.
     */
    public synchronized void addFormat(String format) {
        try {
            // Checks the pattern now, so a bad format is reported where it is defined.
            new SimpleDateFormat(format, Locale.ENGLISH);
        } catch (IllegalArgumentException iae) {
            // A bad pattern is reported and dropped, not thrown, so later formats can still be
            // added.
            System.err.println("Invalid date format \"" + format + "\" in " + name + ": "
                + iae.getMessage());
            return;
        }
        // Order matters: parseIn tries formats in the order they were added, and the first that
        // reads the whole string wins.
        formats.addElement(format);
    }

    /**
     * Parses a date, or returns null if no format reads the whole string.
     */
    public DateValue parseDate(String s) {
        if (s == null)
            return null;
        s = s.trim();
        if (s.length() == 0)
            return null;

        // A string that reads as JD or MJD never reaches the patterns.
        DateValue jd = parseJulian(s);
        if (jd != null)
            return jd;

        // Patterns without a zone read the time in the JVM default zone as it is at call time.
        Date d = parseIn(s, TimeZone.getDefault());
        if (d == null) {
            // Try a trailing zone name that the patterns can't read.
            int space = s.lastIndexOf(' ');
            // Only the last space-separated word is tried as a zone. The text before it is parsed
            // again with every format, in that zone.
            if (space > 0) {
                TimeZone tz = TimeZones.getTimeZone(s.substring(space + 1));
                if (tz != null)
                    d = parseIn(s.substring(0, space).trim(), tz);
            }
        }
        if (d == null)
            return null;
        return new CalendarDate(d);
    }

    /**
     * Reads "JD n" or "MJD n" (n a decimal number) as an exact Julian day, or
     * returns null.
     */
    private static DateValue parseJulian(String s) {
        boolean modified;
        String num;
        if (s.startsWith("JD ")) {
            modified = false;
            num = s.substring(3).trim();
        } else if (s.startsWith("MJD ")) {
            modified = true;
            num = s.substring(4).trim();
        } else {
            return null;
        }
        try {
            BigDecimal bd = new BigDecimal(num);
            Numeric day;
            // A decimal becomes unscaled / 10^scale, so "2451545.5" gives 24515455 / 10. Scale 0
            // or below goes through toBigInteger, so "1E+3" gives 1000 / 1.
            if (bd.scale() > 0)
                day = CalriraRational.createFromBigIntegers(bd.unscaledValue(),
                    BigDecimal.ONE.movePointRight(bd.scale()).toBigInteger());
            else
                day = CalriraRational.createFromBigIntegers(bd.toBigInteger(),
                    java.math.BigInteger.ONE);
            if (modified)
                day = NumericMath.add(day, JulianConstants.MJD_OFFSET);
            return new CalendarDate((CalriraNumber) day);
        } catch (NumberFormatException nfe) {
            return null;
        } catch (Exception e) {
            // The number could not be made exact: not a date this reads.
            return null;
        }
    }

    /**
     * Parses with each format in turn, reading times without a zone in tz.
     */
    private Date parseIn(String s, TimeZone tz) {
        Object[] fs;
        // The copy is taken under the lock, so addFormat may run while parsing goes on over the
        // copy.
        synchronized (this) {
            fs = formats.toArray();
        }
        for (int i = 0; i < fs.length; i++) {
            // A new formatter for each attempt: SimpleDateFormat is not thread-safe, and its zone
            // differs between calls.
            SimpleDateFormat sdf = new SimpleDateFormat((String) fs[i], Locale.ENGLISH);
            // Strict reading rejects out-of-range fields, such as month 13, instead of rolling
            // them over.
            sdf.setLenient(false);
            sdf.setTimeZone(tz);
            ParsePosition pos = new ParsePosition(0);
            Date d = sdf.parse(s, pos);
            // The whole string must be read.
            if (d != null && pos.getErrorIndex() < 0 && pos.getIndex() == s.length())
                return d;
        }
        return null;
    }

    public String toString() {
        return name;
    }
}
