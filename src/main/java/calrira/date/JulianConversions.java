package calrira.date;

import calrira.interval.CalriraNumber;

/**
 * Conversions of Julian days between the time scales: the offset that turns
 * a Julian day in Universal Time into one in Dynamical (ephemeris) Time.
 */
public class JulianConversions {

    private JulianConversions() {
    }

    /**
     * Returns, in seconds, the offset &Delta;T = TD - UT that is added to the
     * Julian day <code>jd</code> (in UT) to give the ephemeris-time Julian
     * day (JDE).
     */
    public static double deltaTSeconds(CalriraNumber jd) {
        // The exact day is reduced to a double; DeltaT picks its polynomial from the resulting
        // decimal year.
        return DeltaT.deltaSeconds(jd.toDouble());
    }
}
