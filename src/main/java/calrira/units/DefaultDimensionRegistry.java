/*
 * Maps dimension names to exponent sets both ways. byName serves lookups by name, and sorted keeps
 * the same entries ordered by UnitFactory.compare so getName can binary search by exponents.
 * register writes sorted first and byName second, so a rejected duplicate name or exponent set
 * changes neither.
 */
package calrira.units;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class DefaultDimensionRegistry implements DimensionRegistry {

    private Hashtable byName;
    private Vector sorted;

    public DefaultDimensionRegistry() {
        this.byName = new Hashtable();
        this.sorted = new Vector();
    }

    public Metadata getExponents(String name) {
        return (Metadata) this.byName.get(name);
    }

    public String getName(Metadata exponents) {
	int index;
	try {
	    index = this.findIndex(exponents, false);
	} catch (UnitException e) {
	    return null;
	}
	// findIndex gives an insertion point when there is no match; one past the end means the
	// exponents sort after every entry.
	if (index >= this.sorted.size()) return null;
	DimensionEntry candidate = (DimensionEntry) this.sorted.elementAt(index);
	// An insertion point inside the list holds a different set, so the check turns it into null.
	if (UnitFactory.isEqual(candidate.getExponents(), exponents))
	    return candidate.getName();
	else
	    return null;
    }

    public String nameOrUnknown(Metadata exponents) {
	String answer = this.getName(exponents);
	if (answer == null) answer = "unknown unit type";
	return answer;
    }

    public Enumeration keys() {
        return this.byName.keys();
    }

    public void register(String name, Metadata exponents) throws UnitException {
	if (this.byName.get(name) != null)
	    throw new UnitException();
	// insertSorted throws on exponents already registered, before byName is written.
	this.insertSorted(name, exponents);
	this.byName.put(name, exponents);
    }

    private void insertSorted(String name, Metadata exponents) throws UnitException {
	int i = this.findIndex(exponents, true);
	this.sorted.insertElementAt(new DimensionEntry(name, exponents), i);
    }

    /**
     * Binary search returning the matching index, or lo, where the exponents would be inserted.
     * With includeEqual a match throws instead, which is how register refuses an exponent set
     * twice.
     */
    private int findIndex(Metadata exponents, boolean includeEqual) throws UnitException {
	int lo = 0;
	int hi = this.sorted.size() - 1;
	while (lo <= hi) {
	    int curr = (lo + hi) / 2;
	    int order = UnitFactory.compare(exponents, ((DimensionEntry) this.sorted.elementAt(curr)).getExponents());
	    if (order == 0) {
		if (includeEqual) throw new UnitException();
		return curr;
	    } else if (order < 0) {
		hi = curr - 1;
	    } else if (order > 0) {
		lo = curr + 1;
	    }
	}
	return lo;
    }

    private static class DimensionEntry {

	private String name;
	private Metadata exponents;

	private DimensionEntry(String name, Metadata exponents) {
	    this.name = name;
	    this.exponents = exponents;
	}

	private String getName() {
	    return this.name;
	}

	private Metadata getExponents() {
	    return this.exponents;
	}
    }
}
