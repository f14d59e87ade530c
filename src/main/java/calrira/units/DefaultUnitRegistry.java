/*
 * Defines base units one slot at a time. Each defineUnit call appends a SimpleUnitName, indexes it
 * by its singular name, and returns value one with exponent 1 in the new slot.
 */
package calrira.units;

import calrira.interval.Constants;

import java.util.Hashtable;
import java.util.Vector;

public class DefaultUnitRegistry implements UnitRegistry {

    private Vector units;
    private Hashtable byName;
    private int count;

    public DefaultUnitRegistry() {
	this.units = new Vector();
	this.byName = new Hashtable();
	// Starts at -1 so the first unit gets slot 0; size returns this, the last slot used.
	this.count = -1;
    }

    public Dimension getUnitName(String name) {
	return (Dimension) this.byName.get(name);
    }

    public synchronized UnitValue defineUnit(String singular, String plural) throws UnitException {
	if (this.byName.get(singular) != null) throw new UnitException();
	SimpleUnitName name = new SimpleUnitName(singular, plural);
	this.byName.put(singular, name);
	this.units.addElement(name);
	this.count++;
	// For the third unit count is 2, giving exponents [0, 0, 1].
	DenseExponents exponents = new DenseExponents(this.count);
	exponents.setCoefficient(this.count, 1);
	return UnitPower.of(Constants.ONE, exponents);
    }

    public int indexOf(Dimension name) throws UnknownUnitException {
	int index = this.units.indexOf(name);
	if (index == -1) throw new UnknownUnitException();
	return index;
    }

    public int size() {
	return this.count;
    }

    public Dimension getUnitNameAt(int i) {
	return (Dimension) this.units.elementAt(i);
    }
}
