package calrira.units;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/** Enumerates the unit names of all entries in a unit store.
*/
public class UnitEnumerator implements Enumeration {
    private int index;
    private Enumeration current;
    private PropertyList manager;

    protected UnitEnumerator (PropertyList manager) {
        this.manager = manager;
        // Starting the index at -1 lets advance begin with entry 0.
        index = -1;
        advance ();
    }

    public boolean hasMoreElements () {
        if (current != null && current.hasMoreElements ()) {
            return true;
        }

        advance();

        // Once advance has found no entry with names left, the index ends at size or beyond.
        if (index >= manager.size()) {
            return false;
        } else {
            return true;
        }
    }

    public String nextName () {
        if (current != null && current.hasMoreElements ()) {
            return (String)current.nextElement ();
        }

        advance ();

        if (index >= manager.size()) {
            // Thrown when every entry has run out of names.
            throw new NoSuchElementException (
                "BasicManager.java.ObjectEnumeration.nextElement:  no more units exist. ");
        } 

        return (String)current.nextElement ();
    }

    // Moves to the next entry that has names left to enumerate.
    private void advance () {
        // The index was already pushed off the end of the entries.
        if (index >= manager.size()) {
            return;
        }

        // Null entries and entries with no names left are skipped.
        while (index < manager.size()-1) {
            index ++;
            CurrencyProvider entry = manager.getPropertyAt (index);
            if (entry == null) {
                continue;
            }
            current = entry.keys ();
            if (current != null) {
                if (current.hasMoreElements ()) {
                    return;
                }
            }
        }

        // Ran past the last entry.
        index ++;
        current = null;
    }

    public Object nextElement () {
        return nextName ();
    }
}
