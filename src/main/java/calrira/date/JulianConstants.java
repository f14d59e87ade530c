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
    static {
        CalriraNumber mjd = null;
        try {
            // 4800001 / 2 = 2400000.5 exactly, held as a rational so MJD arithmetic stays exact.
            mjd = CalriraRational.fromInts(4800001, 2);
        } catch (Exception ce) {  // fromInts cannot fail for these small values
            System.err.println("JulianConstants:  could not build constants: " + ce);
        }
        // Stays null if the rational could not be built.
        MJD_OFFSET = mjd;
    }

    private JulianConstants() {
    }
}
