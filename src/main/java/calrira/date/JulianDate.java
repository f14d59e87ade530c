package calrira.date;

import calrira.interval.Approximation;
import calrira.interval.Numeric;

/**
 * A date given only by its Julian day number, without a calendar.  It is a
 * <code>JulianHolder</code>, so a sum that holds it and a calendar date gives
 * the number of days between the two (a date multiplied by -1 becomes one of
 * these).
 */
public class JulianDate extends JulianHolder {

    public JulianDate(Numeric julian) {
        super(julian);
    }

    /**
     * A Julian day number that is only known approximately.
     */
    public JulianDate(double julian) {
        // The double is wrapped as an Approximation; the other constructor keeps whatever Numeric
        // it is given.
        super(new Approximation(julian));
    }
}
