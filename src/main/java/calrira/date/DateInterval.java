/*
 * Represents a span of dates as a lower bound, an upper bound and an optional main value, each a
 * DateValue. The static create methods build a span either from DateValues ordered by
 * DateMath.compare or from real Julian day numbers ordered by RealMath.compare. Reversed bounds
 * are swapped. Equal bounds collapse to a single date or a zero-width interval, depending on
 * Interval.isDegenerateAllowed, and a main value outside the bounds throws. getJulian turns the
 * bounds back into a numeric Interval, which is how DateMath compares and combines these spans.
 */
package calrira.date;

import calrira.interval.Bounded;
import calrira.interval.CalriraNumber;
import calrira.interval.Interval;
import calrira.interval.IntervalMathException;
import calrira.interval.Numeric;
import calrira.interval.NumericException;
import calrira.interval.RealMath;

public class DateInterval implements DateValue, Bounded {

    /**
     * mainValue may be null; every constructor sets the two bounds.
     */
    private DateValue	lowerBound, upperBound, mainValue;


    /**
     * Each bound of the numeric interval is wrapped as a CalendarDate holding that Julian number,
     * and mainValue stays null when the interval has no main value.
     */
    public DateInterval(Interval i) {
	lowerBound = new CalendarDate(i.getLower());
	if (i.getMain() != null)
	    mainValue = new CalendarDate(i.getMain());

	upperBound = new CalendarDate(i.getUpper());
    }
    
    private DateInterval(DateValue lower, DateValue upper) {
	lowerBound = lower;
	upperBound = upper;
	mainValue = null;
    }

    private DateInterval(DateValue lower, DateValue main, DateValue upper) {
	lowerBound = lower;
	mainValue = main;
	upperBound = upper;
    }

    /**
     * Equal bounds give a zero-width DateInterval when degenerate intervals are not allowed, and
     * the lower date itself when they are. A compare result other than -1, 0 or 1 gives null.
     */
    public static DateValue createRange(DateValue lower, DateValue upper) {

	switch (DateMath.compare(lower, upper)) {
	case -1:	break;	// The one-and-only good case.

	case 0:  // Both bounds are equal.
	    if (!Interval.isDegenerateAllowed())
		break;
	    else
		return lower;

	// For example, a lower of Julian 2451546 and an upper of 2451545 are stored as the span
	// 2451545 to 2451546.
	case 1:  // Lower is greater than upper.  Swap them and create interval.
		return new DateInterval(upper, lower);

	default: return null;
	}

	return new DateInterval(lower, upper);
    }

    public static DateValue createRangeWithMain(
	DateValue lower, DateValue main, DateValue upper)
	throws NumericException {

	if (main == null)
	    return createRange(lower, upper);

	// The main value is checked against the bounds only after any swap, so a reversed pair still
	// accepts a main value lying between them.
	int cmp = DateMath.compare(lower, upper);
	switch (cmp) {
	case 0:
	    if (DateMath.compare(lower, main) != 0)
		throw new IntervalMathException(
		    "DateInterval::construct: main value does not lie " +
		    "between bounds", true);

	    // A zero-width interval is built when degenerate intervals are not allowed, and the lower
	    // date is returned when they are.
	    if (!Interval.isDegenerateAllowed())
		return new DateInterval(lower, main, upper);
	    else
		return lower;

	case -1: // Everything is in order... just continue.
		break;

	case 1: // Swap upper and lower
	    DateValue temp;

	    temp = lower;
	    lower = upper;
	    upper = temp;
	    break;

	default:
	    throw new IntervalMathException(
		"DateInterval::construct: compare returned invalid value " +
		cmp, true);
	}

	if (DateMath.compare(lower, main) > 0 ||
	    DateMath.compare(main, upper) > 0)
	    throw new IntervalMathException(
		"DateInterval::construct: main value does not lie " +
		"between bounds", true);

	return new DateInterval(lower, main, upper);
    }

    public static DateValue createFromJulians(Numeric lower, Numeric upper)
	throws NumericException {

	// Only real Julian values are accepted; intervals and non-real values throw.
	if (lower.isReal() && upper.isReal())
	    return createFromReals((CalriraNumber)lower, (CalriraNumber)upper);

	throw new IntervalMathException(
	        "DateInterval.construct passed non-real values.", true);
    }

    /**
     * A null main is allowed here and is passed on to createFromRealsWithMain, which then falls
     * back to createFromReals.
     */
    public static DateValue createFromJuliansWithMain(
	Numeric lower, Numeric main, Numeric upper) throws NumericException {

	if (lower.isReal() && upper.isReal() &&
		(main == null || main.isReal()))
	    return createFromRealsWithMain(
		(CalriraNumber) lower,
		(CalriraNumber) main,
		(CalriraNumber) upper);

	throw new IntervalMathException(
	        "DateInterval.construct passed non-real values.", true);
    }

    /**
     * Follows the same ordering rules as createRange, but compares Julian numbers and wraps each
     * surviving value as a CalendarDate.
     */
    public static DateValue createFromReals(
	CalriraNumber lower, CalriraNumber upper) throws NumericException {

	switch (RealMath.compare(lower, upper)) {
	case -1: break;

	case 0:  // Both bounds are equal.
	    if (!Interval.isDegenerateAllowed())
		break;
	    else
		return new CalendarDate(lower);

	case 1:  // Lower is greater than upper.  Swap them and create interval.
		return new DateInterval(
		    new CalendarDate(upper),
		    new CalendarDate(lower));

	default:
	    return null;
	}

	return new DateInterval(
	    new CalendarDate(lower),
	    new CalendarDate(upper));
    }

    public static DateValue createFromRealsWithMain(
	CalriraNumber lower, CalriraNumber main, CalriraNumber upper)
	throws NumericException {

	if (main == null)
	    return createFromReals(lower, upper);

	int cmp = RealMath.compare(lower, upper);
	switch (cmp) {
	// Unlike createRangeWithMain, equal bounds here always give a single CalendarDate, whatever
	// Interval.isDegenerateAllowed says.
	case 0:
	    if (RealMath.compare(lower, main) != 0)
		throw new IntervalMathException(
		    "DateInterval::construct: main value does not lie " +
		    "between bounds", true);

	    return new CalendarDate(lower);

	case -1: // Everything is in order... just continue.
	    break;

	case 1: // Swap upper and lower
	    CalriraNumber temp;

	    temp = lower;
	    lower = upper;
	    upper = temp;
	    break;

	default:
	    throw new IntervalMathException(
		"DateInterval::construct: compare returned invalid value " +
		cmp, true);
	}

	if (RealMath.compare(lower, main) > 0 ||
	    RealMath.compare(main, upper) > 0)
	    throw new IntervalMathException(
		"DateInterval::construct: main value does not lie " +
		"between bounds", true);

	return new DateInterval(
	    new CalendarDate(lower),
	    new CalendarDate(main),
	    new CalendarDate(upper));
    }

    public DateValue lowerDate() { return lowerBound; }

    public DateValue upperDate() { return upperBound; }
    
    public DateValue mainDate() { return mainValue; }

    /**
     * A NumericException from building the interval is printed and null is returned, so callers
     * get null rather than an exception.
     */
    public Numeric getJulian() {
	try {  
	    if (mainValue == null)
		return Interval.create(
				lowerBound.getJulian(),
				upperBound.getJulian());

	    else
		return Interval.createWithMain(
				lowerBound.getJulian(),
				mainValue.getJulian(),
				upperBound.getJulian());
	} catch (NumericException ne) {
		System.err.println(
		    "DateInterval.getJulian threw error: " + ne);
		return null;
	}
    }

    /**
     * These hand back the DateValue bounds typed as Object, and getMain is null when no main value
     * was given.
     */
    public Object getMain() { return mainDate(); }
    public Object getUpper() { return upperDate(); }
    public Object getLower() { return lowerDate(); }
}
