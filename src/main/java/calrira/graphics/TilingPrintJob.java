/*
 * Pairs a ValueHolder value with integer x and y offsets. The two-argument constructor uses
 * UnitValue2.ONE as the value.
 */
package calrira.graphics;

import calrira.units.UnitValue;
import calrira.units.UnitValue2;

public class TilingPrintJob extends ValueHolder {
    public int offsetX;
    public int offsetY;

    public TilingPrintJob(int offsetX, int offsetY) {
        this(offsetX, offsetY, UnitValue2.ONE);
    }

    public TilingPrintJob(int offsetX, int offsetY, UnitValue value) {
        super(value);

        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }
}
