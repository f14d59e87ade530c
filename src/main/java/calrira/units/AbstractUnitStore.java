/*
 * Holds units for a subclass's getUnit in two parts. Named groups live in a PropertyList, which
 * getNames, addProperty, removeUnit and getProperty pass straight to. Single entries from putUnit
 * keep their values in unitsByName, and their names are filed in sizeBuckets by first code point,
 * longest first, for bucketFor to read back.
 */
package calrira.units;

import calrira.expr.ConversionException;
import calrira.text.TextUtils;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public abstract class AbstractUnitStore implements UnitStore {

    protected PropertyStore properties;
    protected Vector sizeBuckets;
    protected Hashtable unitsByName;

    public AbstractUnitStore() {
	this.properties = new PropertyList();
	this.sizeBuckets = new Vector();
	this.unitsByName = new Hashtable();
    }

    public abstract UnitValue getUnit(String name);

    public Enumeration getNames() {
	return this.properties.keys();
    }

    public void addProperty(CurrencyProvider property) {
	this.properties.addProperty(property);
    }

    public void removeUnit(String name) {
	this.properties.removeProperty(name);
    }

    public CurrencyProvider getProperty(String name) {
	return this.properties.getProperty(name);
    }

    public void putUnit(String name, UnitValue unit) {
	// An empty name, or one whose first code point can't be read, is dropped silently; otherwise
	// that code point is the bucket index.
	int size = TextUtils.codePointLength(name);
	if (size == 0) return;
	int index;
	try {
	    index = TextUtils.codePointAt(name, 0);
	} catch (ConversionException e) {
	    return;
	}
	Vector bucket = null;
	// setSize pads the vector with nulls, so both a new index and an empty slot lead to a fresh
	// bucket below.
	if (index >= this.sizeBuckets.size()) {
	    this.sizeBuckets.setSize(index + 1);
	} else {
	    bucket = (Vector) this.sizeBuckets.elementAt(index);
	}
	if (bucket == null) {
	    bucket = new Vector(1);
	    bucket.addElement(name);
	    this.sizeBuckets.setElementAt(bucket, index);
	    this.unitsByName.put(name, unit);
	} else {
	    int n = bucket.size();
	    this.unitsByName.put(name, unit);
	    // Inserts before the first shorter name, keeping buckets longest first: with "kilo" filed,
	    // putting "k" (1 vs 4) finds no shorter name and is appended, giving ["kilo", "k"].
	    for (int i = 0; i < n; i++) {
		if (size > TextUtils.codePointLength((String) bucket.elementAt(i))) {
		    bucket.insertElementAt(name, i);
		    return;
		}
	    }
	    bucket.addElement(name);
	}
    }

    /**
     * Null for an empty name, an unreadable first code point, or an index beyond the buckets or
     * never filled.
     */
    protected Vector bucketFor(String name) {
	int length = name.length();
	if (length == 0) return null;
	int index;
	try {
	    index = TextUtils.codePointAt(name, 0);
	} catch (ConversionException e) {
	    return null;
	}
	if (index >= this.sizeBuckets.size()) return null;
	return (Vector) this.sizeBuckets.elementAt(index);
    }
}
