package calrira.units;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Providers are searched in the order they were added. The first non-null value wins, so an
 * earlier provider shadows later ones.
 */
public class PropertyList implements PropertyStore {

    private Vector properties;

    public PropertyList() {
	this.properties = new Vector();
    }

    public Object get(String name) {
	int n = this.properties.size();
	for (int i = 0; i < n; i++) {
	    CurrencyProvider property;
	    try {
		property = (CurrencyProvider) this.properties.elementAt(i);
	    } catch (ArrayIndexOutOfBoundsException e) {
		return null;
	    }
	    Object answer = property.get(name);
	    if (answer != null) return answer;
	}
	return null;
    }

    /**
     * The returned enumeration reads this list through size and getPropertyAt.
     */
    public Enumeration keys() {
	return new UnitEnumerator(this);
    }

    int size() {
	return this.properties.size();
    }

    CurrencyProvider getPropertyAt(int i) {
	return (CurrencyProvider) this.properties.elementAt(i);
    }

    public void addProperty(CurrencyProvider property) {
	int n = this.properties.size();
	for (int i = 0; i < n; i++) {
	    try {
		CurrencyProvider existing = (CurrencyProvider) this.properties.elementAt(i);
		// A provider whose name is already present is ignored, and the earlier one is kept.
		if (existing.getName().equals(property.getName())) return;
	    } catch (ArrayIndexOutOfBoundsException e) {
		// Index no longer valid; go on with the next one.
	    }
	}
	this.properties.addElement(property);
    }

    public void removeProperty(String name) {
	int n = this.properties.size();
	for (int i = 0; i < n; i++) {
	    try {
		CurrencyProvider existing = (CurrencyProvider) this.properties.elementAt(i);
		if (existing.getName().equals(name)) {
		    // Removes only the first provider with this name.
		    this.properties.removeElementAt(i);
		    return;
		}
	    } catch (ArrayIndexOutOfBoundsException e) {
		// Index no longer valid; go on with the next one.
	    }
	}
    }

    public CurrencyProvider getProperty(String name) {
	int size = this.properties.size();
	for (int i = 0; i < size; i++) {
	    try {
		CurrencyProvider property = (CurrencyProvider) this.properties.elementAt(i);
		if (property.getName().equals(name)) return property;
	    } catch (ArrayIndexOutOfBoundsException e) {
		// Index no longer valid; go on with the next one.
	    }
	}
	return null;
    }

    /**
     * Adds a named group, as addProperty does.
     */
    public void register(CurrencyProvider property) {
	this.addProperty(property);
    }

    /**
     * Removes the group with this name, as removeProperty does.
     */
    public void unregister(String name) {
	this.removeProperty(name);
    }
}
