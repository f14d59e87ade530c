package calrira.date;

/**
 * &Delta;T = TD - UT, the difference between Dynamical Time (TT) and
 * Universal Time, in seconds.
 *
 * Uses the polynomial expressions of Espenak and Meeus (Five Millennium
 * Canon of Solar Eclipses, NASA TP-2006-214141), which cover -1999 to +3000
 * and fall back to the long-term parabola outside that range.
 */
public class DeltaT {

    /** Julian day of 2000-01-01 12:00, the J2000.0 epoch. */
    private static final double J2000 = 2451545.0;

    /** Days in a Julian year. */
    private static final double DAYS_PER_YEAR = 365.25;

    private DeltaT() {
    }

    /**
     * Returns &Delta;T in seconds for the given Julian day.
     */
    public static double deltaSeconds(double julianDay) {
        // Decimal year counted in Julian years from J2000.0: JD 2451545.0 gives 2000.0, and JD
        // 2451910.25 gives 2001.0.
        return deltaSecondsForYear(2000.0 + (julianDay - J2000) / DAYS_PER_YEAR);
    }

    /**
     * Returns &Delta;T in seconds for a decimal year (e.g. 1990.5 for the
     * middle of 1990).
     */
    public static double deltaSecondsForYear(double y) {
        // Each branch is a polynomial in nested form. The ranges are half-open, so y = 1600 takes
        // the 1600-1700 branch.
        double t, u;
        if (y < -500) {
            u = (y - 1820) / 100;
            return -20 + 32 * u * u;
        } else if (y < 500) {
            u = y / 100;
            return 10583.6 + u * (-1014.41 + u * (33.78311 + u * (-5.952053
                + u * (-0.1798452 + u * (0.022174192 + u * 0.0090316521)))));
        } else if (y < 1600) {
            u = (y - 1000) / 100;
            return 1574.2 + u * (-556.01 + u * (71.23472 + u * (0.319781
                + u * (-0.8503463 + u * (-0.005050998 + u * 0.0083572073)))));
        } else if (y < 1700) {
            t = y - 1600;
            return 120 + t * (-0.9808 + t * (-0.01532 + t / 7129));
        } else if (y < 1800) {
            t = y - 1700;
            return 8.83 + t * (0.1603 + t * (-0.0059285 + t * (0.00013336
                - t / 1174000)));
        } else if (y < 1860) {
            t = y - 1800;
            return 13.72 + t * (-0.332447 + t * (0.0068612 + t * (0.0041116
                + t * (-0.00037436 + t * (0.0000121272 + t * (-0.0000001699
                + t * 0.000000000875))))));
        } else if (y < 1900) {
            t = y - 1860;
            return 7.62 + t * (0.5737 + t * (-0.251754 + t * (0.01680668
                + t * (-0.0004473624 + t / 233174))));
        } else if (y < 1920) {
            t = y - 1900;
            return -2.79 + t * (1.494119 + t * (-0.0598939 + t * (0.0061966
                - t * 0.000197)));
        } else if (y < 1941) {
            t = y - 1920;
            return 21.20 + t * (0.84493 + t * (-0.076100 + t * 0.0020936));
        } else if (y < 1961) {
            // Here and in the next branch t is centred inside the range (1950, 1975), so it is
            // negative in the first part.
            t = y - 1950;
            return 29.07 + t * (0.407 + t * (-1.0 / 233 + t / 2547));
        } else if (y < 1986) {
            t = y - 1975;
            return 45.45 + t * (1.067 + t * (-1.0 / 260 - t / 718));
        } else if (y < 2005) {
            t = y - 2000;
            return 63.86 + t * (0.3345 + t * (-0.060374 + t * (0.0017275
                + t * (0.000651814 + t * 0.00002373599))));
        } else if (y < 2050) {
            t = y - 2000;
            return 62.92 + t * (0.32217 + t * 0.005589);
        } else if (y < 2150) {
            u = (y - 1820) / 100;
            return -20 + 32 * u * u - 0.5628 * (2150 - y);
        } else {
            u = (y - 1820) / 100;
            return -20 + 32 * u * u;
        }
    }
}
