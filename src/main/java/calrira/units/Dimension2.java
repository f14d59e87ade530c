package calrira.units;

/**
 * Singular and plural spellings of a base unit, used when formatting.
 */
public interface Dimension2 {

    public String getSingular();
    public String getPlural();
}
