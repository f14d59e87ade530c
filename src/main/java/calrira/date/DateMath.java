/*
 * Does date arithmetic on Julian day numbers. Each operation reads getJulian from its arguments
 * and computes with NumericMath or UnitMath. construct then turns the numeric result back into a
 * CalendarDate for a real or a DateInterval for an interval. Day lengths come from a "day" unit
 * looked up once in a UnitStore and cached in a static field. format prints a date in UTC between
 * "#" marks, and switches to the environment's "JD" formatter when the date is not a whole number
 * of milliseconds.
 */
package calrira.date;

import calrira.errors.ConformanceException;
import calrira.errors.NonRealException;
import calrira.expr.Environment;
import calrira.interval.ConversionException;
import calrira.interval.Constants;
import calrira.interval.CalriraNumber;
import calrira.interval.CalriraRational;
import calrira.interval.IncomparableException;
import calrira.interval.Interval;
import calrira.interval.IntervalMathException;
import calrira.interval.Numeric;
import calrira.interval.NumericException;
import calrira.interval.NumericMath;
import calrira.units.UnitFactory;
import calrira.units.UnitMath;
import calrira.units.UnitStore;
import calrira.units.UnitValue;

import java.util.TimeZone;

public class DateMath {
    /**
     * Set on the first call to daysBetween or add from the UnitStore passed then; later calls
     * reuse it and do not look it up in their own store.
     */
    private static UnitValue dayUnit = null;
    
    /**
     * One millisecond expressed as a fraction of a day (1/86400000); hasSubMillisecondPart uses it
     * as the modulus. It stays null if the rational cannot be built.
     */
    private static CalriraNumber oneMillisecond;
    
    static {
        try {
            oneMillisecond = CalriraRational.fromInts(1,
                86400000);
        } catch (ConversionException ce) {
            // Do nothing.
        }
    }
    
    
    /**
     * An interval becomes a DateInterval and a real becomes a CalendarDate; any other numeric
     * throws.
     */
    public static DateValue construct(Numeric jd)
	throws IntervalMathException {

	if (jd.isInterval())
	    return new DateInterval((Interval)jd);

	if (jd.isReal())
	    return new CalendarDate((CalriraNumber)jd);

	throw new IntervalMathException(
	                "DateInterval.construct passed non-real values.", true);
    }

    /**
     * The result is a minus b, in days; for example, Julians 2451546 and 2451545.5 give 0.5 day.
     */
    public static UnitValue daysBetween(DateValue a, DateValue b,
        UnitStore us) throws NumericException {
        if (dayUnit == null) {
            dayUnit = us.findUnit("day");
        }

        
        return UnitMath.multiply(
            UnitFactory.fromNumeric(
                NumericMath.subtract(a.getJulian(), b.getJulian())),
                dayUnit);
    }

    public static DateValue add(DateValue date, UnitValue delta,
        UnitStore us) throws ConformanceException, NumericException {
        Numeric result;
        
        if (dayUnit == null) {
            dayUnit = us.findUnit("day");
        }

        // Express delta as a number of days.
        delta = UnitMath.divide(delta, dayUnit);
        
        // Dividing by the day unit leaves a plain number only when delta measures time, and
        // anything still carrying dimensions is rejected here.
        if (!UnitMath.isDimensionless(delta)) {
            throw new ConformanceException("Interval does not have the " +
                "same dimensions as \"day\".", delta.getDimensions());
        }

        result = NumericMath.add(date.getJulian(), delta.getUnitObject());

        // A real sum gives a CalendarDate; an interval delta turns the result into a DateInterval.
        if (result.isReal()) {
            return new CalendarDate((CalriraNumber) result);
        } else if (result.isInterval()) {
            return new DateInterval((Interval) result);
        } else {
            throw new NonRealException("DateMath.add: Time Interval " +
                "is not real: " + result);
        }
    }

    /**
     * Identical objects compare equal without computing Julians. When the Julians cannot be
     * compared, a warning is printed and 0 is returned, so such dates count as equal.
     */
    public static int compare(DateValue ad, DateValue bd) {
	if (ad == bd)
	    return 0;
        try {
            return NumericMath.compare(ad.getJulian(), bd.getJulian());
        } catch (NumericException ne) {
	    System.out.println("Warning:  Dates were somehow " +
			       "constructed with non-real parts.");
            return 0;
        } catch (IncomparableException ie) {
            System.out.println("Warning:  Dates were somehow " +
			       "constructed with non-real parts.");
            return 0;
        }
    }

    public static DateValue lowerBound(DateValue dv) {
	if (dv instanceof DateInterval)
	    return ((DateInterval)dv).lowerDate();
	else
	    return dv;
    }

    public static DateValue upperBound(DateValue dv) {
	if (dv instanceof DateInterval)
	    return ((DateInterval)dv).upperDate();
	else
	    return dv;
    }

    /**
     * A single date is its own lower, upper and main value, while a DateInterval built without a
     * main value gives null here.
     */
    public static DateValue mainValue(DateValue dv) {
	if (dv instanceof DateInterval)
	    return ((DateInterval)dv).mainDate();
	else
	    return dv;
    }

    /**
     * Returns the minimum of the two Julian values.
     */
    public static DateValue minimum(DateValue a, DateValue b)
    throws	IntervalMathException, NumericException {

	// Whether the result is a CalendarDate or a DateInterval depends on whether NumericMath
	// returns a real or an interval.
	return construct(NumericMath.minimum(a.getJulian(), b.getJulian()));
    }

    public static DateValue maximum(DateValue a, DateValue b)
    throws	IntervalMathException, NumericException {

	return construct(NumericMath.maximum(a.getJulian(), b.getJulian()));
    }

    public static DateValue intersection(DateValue a, DateValue b)
    throws	IntervalMathException, NumericException {

	return construct(NumericMath.intersection(a.getJulian(),
						 b.getJulian()));
    }

    public static DateValue union(DateValue a, DateValue b)
    throws	IntervalMathException, NumericException {

	return construct(NumericMath.union(a.getJulian(), b.getJulian()));
    }
    
    /**
     * Returns true if the Julian day of the date is not a whole number of
     * milliseconds, or if it can't be compared.  Returns false otherwise.
     */
     public static boolean hasSubMillisecondPart(DateValue dv) {
        Numeric n = dv.getJulian();
        
        try {
            // The remainder of the Julian day modulo one millisecond is zero for whole
            // milliseconds; for example, 2451545.5 leaves 0 and gives false. Any exception also
            // counts as a sub-millisecond part, so format then picks the "JD" formatter.
            if (NumericMath.compare(
                NumericMath.modulo(n, oneMillisecond), Constants.ZERO) != 0) {
                return true;
            } else {
                return false;
            }
        } catch (NumericException ne) {
            return true;
        } catch (IncomparableException ie) {
            return true;
        }
     }

  /**
   * Format as UTC.
   */
   private final static SimpleDateFormatter formatter =
      new SimpleDateFormatter ("G yyyy-MM-dd HH:mm:ss.SSS z");
   /**
    * Both formatters receive this non-null zone, so output is in UTC rather than the environment's
    * default zone.
    */
   private final static TimeZone utc = TimeZone.getTimeZone("UTC");
   

   public static String format(DateValue dv, Environment environ) {
        DateFormatter df;
        
        // The pattern formatter below shows only whole milliseconds, so finer dates go to the
        // environment's "JD" formatter instead.
        if (hasSubMillisecondPart(dv)) {
            df = environ.getDateFormatterManager().findFormatter("JD"); 
            return "# " + df.format(dv, utc, environ) + " #";
         } else {
            return "# " + formatter.format(dv, utc, environ) + " #";
         }
   }
}
