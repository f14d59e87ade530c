package calrira.units;

import java.util.Enumeration;

/**
 * Enumerates store names one ahead. The constructor finds the first name whose unit
 * UnitMath.isConformal accepts, and each takeNext hands that name out and searches on.
 * hasMoreElements is true while a name is held.
 */
public class UnitNameIterator implements Enumeration {

    private UnitValue unit;
    private UnitStore store;
    private Enumeration names;
    private String nextName;

    public UnitNameIterator(UnitValue unit, UnitStore store) {
        this.unit = unit;
        this.store = store;
        this.names = store.getNames();
        this.nextName = findNext();
    }

    private String findNext() {
        while (names.hasMoreElements()) {
            String name = (String) names.nextElement();
            UnitValue option = store.getUnit(name);
            if (UnitMath.isConformal(unit, option)) {
                return name;
            }
        }

        return null;
    }

    public boolean hasMoreElements() {
        return null != nextName;
    }

    /**
     * Once the names run out this returns null instead of throwing.
     */
    public String takeNext() {
        String answer = nextName;
        nextName = findNext();
        return answer;
    }

    // Implement Enumeration
    public Object nextElement() {
        return takeNext();
    }
}
