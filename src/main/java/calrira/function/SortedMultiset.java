package calrira.function;

import calrira.expr.BasicListExpression;
import calrira.expr.NumericValue;
import calrira.interval.IntegerValue;

import java.util.Enumeration;
import java.util.Vector;

/**  A SortedMultiset represents a multiset (collection in which
     repetitions are allowed) of integers.  Repetitions are counted for
     efficiency. */
public class SortedMultiset {
    /** This is a list of all entries.  To save space, this is a
        Vector in which all entrys are kept in sorted order.
     */
    private Vector entries = new Vector();

    /** Adds a given integer to the multiset.
        @param <I>value</I> the value to add.
        @param <I>count</I> the number of instances to add.
    */
    public void add(IntegerValue value, int count) {
        // Linear insertion for now -- can improve later

        int sz = entries.size(); // Can save time by saving the size.
        // Keeps entries in descending order: a value is inserted before the first entry it
        // exceeds, so adding 3, 7 and 5 gives 7, 5, 3.
        for (int i=0; i<sz; i++) {
            int cmp = IntegerValue.compare(value,
                    ((Entry) entries.elementAt(i)).key);
            // A duplicate value never gets a second entry; only its count grows, so each key
            // appears exactly once.
            if (cmp == 0) {
                // If the value already has an entry, then we just add the count
                ((Entry) entries.elementAt(i)).count+=count;
                return;  // We're done.
            } else if (cmp > 0) {
                // Insert just before the entry that the comparison stopped at.
                entries.insertElementAt(new Entry(value, count), i);
                return;   // Done.
            }
        }

        // If we get here, then this entry needs to be added on the end.
        entries.insertElementAt(new Entry(value, count), sz);
    }

    /** Get an enumeration over all elements in this multiset in
        sorted order.  Each element of the enumeration is an, "Entry,"
        indicating both the exact integer and the number of times that
        it appeared in the set. */
    public Enumeration elements() {
        // The enumeration is backed by the live Vector, so adding while enumerating can skip or
        // repeat entries.
        return entries.elements();
    }

    /** Return the last entry in this multiset. */
    public Entry last() {
        // Because order is descending, this is the smallest value; it throws on an empty multiset.
        return (Entry) entries.elementAt(entries.size()-1);
    }

    /** Return the first entry in this multiset. */
    public Entry first() {
        // Because order is descending, this is the largest value; it throws on an empty multiset.
        return (Entry) entries.elementAt(0);
    }


    /** Returns a BasicListExpression of all of the elements in the
     * multiset, expressed as a list of [value, count] pairs,
     * starting with the last entry. */
    public BasicListExpression toExpression() {
        int sz = entries.size();
        BasicListExpression result = new BasicListExpression(sz);

        // Walking backwards from the end yields ascending order, e.g. entries 7, 3 give [[3, n],
        // [7, m]].
        for (int i=sz-1; i>=0; i--) {
            Entry e = (Entry) entries.elementAt(i);
            BasicListExpression list = new BasicListExpression(2);
            list.addChild(NumericValue.of(e.key));
            list.addChild(NumericValue.valueOf(e.count));
            result.addChild(list);
        }

        return result;
    }


    /** Returns a BasicListExpression of all of the elements in the
     * multiset, expressed as a single listExpression of all of the elements
     * with each repetition written out, starting with the last entry. */
    public BasicListExpression toExpandedExpression() {
        int sz = entries.size();
        BasicListExpression result = new BasicListExpression(sz);

        // Walks from the end, so the expanded list comes out ascending; a key with count 2 appears
        // twice in a row.
        for (int i=sz-1; i>=0; i--) {
            Entry e = (Entry) entries.elementAt(i);
            NumericValue v = NumericValue.of(e.key);
            // A zero or negative count adds nothing for that key.
            for (int j=0; j<e.count; j++) {
                result.addChild(v);
            }
        }

        return result;
    }


    /** An entry of the sorted multiset. */
    public static class Entry {
        public IntegerValue key;
        public int count;

        /** Creates an entry with a count of 1. */
        public Entry(IntegerValue v) {
            key = v;
            count = 1;
        }

        /** Creates an entry with the given count. */
        public Entry(IntegerValue v, int c) {
            key = v;
            count = c;
        }

        public IntegerValue getKey() {
            return key;
        }

        public int getCount() {
            return count;
        }

    } // End of static class Entry


} // End of class SortedMultiset
