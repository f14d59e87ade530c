/*
 * Holds the singular and plural names of a base unit, which UnitFactory reads when formatting.
 */
package calrira.units;

public class SimpleUnitName implements Dimension {

    private String singular;
    private String plural;

    public SimpleUnitName(String singular, String plural) {
	this.singular = singular;
	this.plural = plural;
    }

    public String getSingular() {
	return this.singular;
    }

    public String getPlural() {
	return this.plural;
    }
}
