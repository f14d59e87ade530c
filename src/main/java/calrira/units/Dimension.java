package calrira.units;

/**
 * Singular and plural spellings of a base unit, used when formatting.
 */
public interface Dimension {

    public String getSingular();
    public String getPlural();

    /**
     * The name of the unit that measures this dimension, the same as getPlural.
     */
    public default String getName() {
        // Example: a dimension spelled "meter" and "meters" has the name "meters".
        return getPlural();
    }
}
