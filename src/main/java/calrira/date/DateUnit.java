package calrira.date;

import calrira.units.UnitValue;

/**
 * A unit of time in which date differences are expressed, such as "day" or
 * "s", with its value.
 *
 * @see calrira.date.DateParserRegistry#setDefaultUnit
 */
public class DateUnit {

    private final String name;
    private final UnitValue unit;

    /**
     * Both are kept as given; toString and getName show only the name, never the value.
     */
    public DateUnit(String name, UnitValue unit) {
        this.name = name;
        this.unit = unit;
    }

    /** Returns the name of the unit, e.g. "day". */
    public String getName() {
        return name;
    }

    /** Returns the value of the unit. */
    public UnitValue getUnit() {
        return unit;
    }

    public String toString() {
        return name;
    }
}
