package calrira.graphics;

import calrira.interval.NumericException;
import calrira.units.UnitMath;
import calrira.units.UnitValue;

public class CoordinateConverter {

    /**
     * Brings a coordinate into the device's units. A dimensionless device resolution means the
     * device counts pixels, so lengths are multiplied by defaultResolution; for example, 2 inch at
     * 72 per inch gives 144. For a length-based device, plain numbers are divided instead, so 144
     * gives 2 inch.
     */
    public static UnitValue selectValue(UnitValue coordinate, UnitValue devResolution, UnitValue defaultResolution)
            throws NumericException {
        if (UnitMath.isDimensionless(devResolution)) {
            if (UnitMath.isDimensionless(coordinate)) {
                return coordinate;  // pixels not specified, so the coordinate must already be device pixels
            } else  // The coordinate is already defined as a length.
                return UnitMath.multiply(coordinate, defaultResolution);
        } else {
            if (UnitMath.isDimensionless(coordinate))
                return UnitMath.divide(coordinate, defaultResolution);
            else
                // Both are lengths
                return coordinate;
        }
    }

    public static int selectInt(UnitValue coordinate, UnitValue devResolution, UnitValue defaultResolution)
            throws NumericException {
        // The result is rounded to the nearest int, not truncated.
        return UnitMath.toIntRounded(selectValue(coordinate, devResolution, defaultResolution));
    }

    public static double selectDouble(UnitValue coordinate, UnitValue devResolution, UnitValue defaultResolution)
            throws NumericException {
        return UnitMath.toDouble(selectValue(coordinate, devResolution, defaultResolution));
    }

    public static float selectFloat(UnitValue coordinate, UnitValue devResolution, UnitValue defaultResolution)
            throws NumericException {
        return UnitMath.toFloat(selectValue(coordinate, devResolution, defaultResolution));
    }
    /**
     * Brings a coordinate into device units and rounds it to a whole pixel; the second argument
     * tells whether the device counts pixels (dimensionless) or lengths, as in selectValue.
     */
    public static int toDevice(UnitValue coordinate, UnitValue devResolution, UnitValue defaultResolution)
            throws NumericException {
        return selectInt(coordinate, devResolution, defaultResolution);
    }

    /** The same as selectValue: the device coordinate, not rounded. */
    public static UnitValue convert(UnitValue coordinate, UnitValue devResolution, UnitValue defaultResolution)
            throws NumericException {
        return selectValue(coordinate, devResolution, defaultResolution);
    }

    /** The device coordinate as a double. */
    public static double toDouble(UnitValue coordinate, UnitValue devResolution, UnitValue defaultResolution)
            throws NumericException {
        return selectDouble(coordinate, devResolution, defaultResolution);
    }

    /** The device coordinate as a float. */
    public static float toFloat(UnitValue coordinate, UnitValue devResolution, UnitValue defaultResolution)
            throws NumericException {
        return selectFloat(coordinate, devResolution, defaultResolution);
    }

    /** The device coordinate rounded to an int. */
    public static int toInt(UnitValue coordinate, UnitValue devResolution, UnitValue defaultResolution)
            throws NumericException {
        return selectInt(coordinate, devResolution, defaultResolution);
    }
}
