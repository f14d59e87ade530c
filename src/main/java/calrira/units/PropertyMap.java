/*
 * A named group of entries held in a Hashtable. add replaces any entry already under that name,
 * and Hashtable refuses null keys and values.
 */
package calrira.units;

import java.util.Enumeration;
import java.util.Hashtable;

public class PropertyMap implements CurrencyProvider {

    private String name;
    private Hashtable entries;

    public PropertyMap(String name) {
	this.name = name;
	this.entries = new Hashtable();
    }

    public String getName() {
	return this.name;
    }

    public Object get(String name) {
	return this.entries.get(name);
    }

    public Enumeration keys() {
	return this.entries.keys();
    }

    public void add(String name, Object value) {
	this.entries.put(name, value);
    }
}
