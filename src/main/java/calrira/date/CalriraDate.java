package calrira.date;

import calrira.interval.Numeric;

/**
 * A point in time (or a range of points in time), given by its Julian day
 * number.  Every date the program works with can be reduced to this.
 */
public interface CalriraDate {

    /**
     * Returns the Julian day number of this date: an exact number for a
     * single instant, or an interval for a range of instants.
     */
    public Numeric getJulian();
}
