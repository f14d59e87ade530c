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
}
