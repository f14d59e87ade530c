package calrira.date;

import calrira.interval.Numeric;

/** A class to hold a Julian date object.
 *
 *
 *
 */


public class JulianHolder implements DateValue {

    /**
     * Kept as given, with no copy or check, and returned unchanged by getJulian.
     */
    private Numeric julian;

    public JulianHolder(Numeric julian) {
        this.julian = julian;
    }

    /** Get the Julian date held by this object. */
    public Numeric getJulian() {
        return julian;
    }

};
