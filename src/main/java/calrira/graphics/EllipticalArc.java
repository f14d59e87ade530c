package calrira.graphics;

/**
 * Names for the parts of elliptical-arc path segments, whose segments are PathExtras.
 */
public class EllipticalArc {
    /**
     * No instances; the class only groups the nested type.
     */
    private EllipticalArc() {}

    /**
     * The angles of an elliptical arc, in radians: where it starts and how far it sweeps
     * (positive counterclockwise).
     */
    public static class ArcData extends PathExtras.ArcData {
        /**
         * This adds nothing to PathExtras.ArcData; it gives the arc segment's data its own name.
         */
        public ArcData(double startAngle, double sweepAngle) {
            super(startAngle, sweepAngle);
        }
    }
}
