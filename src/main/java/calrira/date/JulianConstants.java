package calrira.date;

import calrira.interval.CalriraNumber;
import calrira.interval.CalriraRational;

/**
 * Constants for Julian day arithmetic.
 */
public class JulianConstants {

    /**
     * The Julian day of Modified Julian Day 0 (1858-11-17 00:00 UTC), exactly
     * 2400000.5: MJD = JD - MJD_OFFSET.
     */
    public static final CalriraNumber MJD_OFFSET;

    /**
     * The Julian day of 2000-01-01 12:00 (the J2000.0 epoch), 2451545.
     */
    public static final CalriraNumber J2000;

    static {
        CalriraNumber mjd = null;
        CalriraNumber j2000 = null;
        try {
            mjd = CalriraRational.fromInts(4800001, 2);
            j2000 = CalriraRational.fromInts(2451545, 1);
        } catch (Exception ce) {  // fromInts cannot fail for these small values
            System.err.println("JulianConstants:  could not build constants: " + ce);
        }
        MJD_OFFSET = mjd;
        J2000 = j2000;
    }

    private JulianConstants() {
    }
}
