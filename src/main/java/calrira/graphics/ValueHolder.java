/*
 * A mutable holder for one UnitValue, which defaults to Dimensionless.DEFAULT when no value is
 * given.
 */
package calrira.graphics;

import calrira.units.UnitValue;

/**
 * Simply holds a UnitValue.
 */
public class ValueHolder {
    public UnitValue value;

    public ValueHolder() {
        this(Dimensionless.DEFAULT);
    }


    public ValueHolder(UnitValue value) {
        this.value = value;
    }
}
