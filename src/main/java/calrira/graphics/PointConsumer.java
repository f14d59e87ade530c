package calrira.graphics;

public interface PointConsumer {

    /**
     * Passes the width of the rendered lines.
     */
    public void accept(calrira.units.UnitValue offset);
}
