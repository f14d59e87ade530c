package calrira.graphics;

import calrira.interval.CalriraRational;
import calrira.interval.ConversionException;
import calrira.units.UnitValue;
import calrira.units.UnitValue2;

/**
 * Dimensionless values the graphics system uses: plain numbers, the default fraction of a view
 * that a drawing fills, and the factor that turns a coordinate into a stand-in length when a
 * length in the right dimensions is not known.
 */
public final class Dimensionless {
    /**
     * A holder of constants and factories only; it is never instantiated.
     */
    private Dimensionless() {}

    /**
     * The fraction of a view (a window, a printed page) that a drawing fills unless told
     * otherwise: 95/100, the same as ScalingTranslatingGraphicsView's own default.
     */
    public static final UnitValue DEFAULT = fraction(95, 100);

    /**
     * Multiplies a coordinate to stand in for a length (text line spacing, text width) whose
     * dimensions do not match the coordinates: 1/10 of the coordinate.
     */
    public static final UnitValue FALLBACK_SCALE = fraction(1, 10);

    /** A plain integer. */
    public static UnitValue fromInt(int i) {
        return UnitValue2.fromInt(i);
    }

    /** A plain number. */
    public static UnitValue fromDouble(double d) {
        return UnitValue2.fromDouble(d);
    }

    /** The exact fraction n/d, or its nearest double if it cannot be made exact. */
    private static UnitValue fraction(int n, int d) {
        try {
            // If the exact rational cannot be built, the fallback gives the nearest double
            // instead, e.g. 0.95 for 95/100.
            return UnitValue2.construct(CalriraRational.construct(n, d));
        } catch (ConversionException ce) {
            return UnitValue2.fromDouble((double) n / d);
        }
    }
}
