package calrira.expr;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Enumerates the subsets of a set, each as a new set.  The empty set and
 * the whole set are included or left out as requested.
 */
public class SubsetEnumeration implements Enumeration {

    /** The elements of the set. */
    private final HashingExpression[] elements;

    /** The bit mask of the next subset. */
    private long next;

    /** One past the last bit mask. */
    private final long end;


    /**
     * @param set the set whose subsets are enumerated.
     * @param includeEmpty whether the empty set is included.
     * @param includeFull whether the whole set is included.
     * @param env the environment.
     */
    public SubsetEnumeration(SetExpression set, boolean includeEmpty, boolean includeFull,
                             Environment env) throws ExpressionException {
        HashingExpression[] elems = new HashingExpression[set.size()];
        ExpressionEnumerator e = set.getEnumeration(env);
        try {
            for (int i = 0; i < elems.length; i++)
                elems[i] = (HashingExpression) e.getNext(env);
        } finally {
            e.dispose();
        }
        elements = elems;

        if (elems.length > 62)
            throw new ConversionException("subsets: set has too many elements (" +
                                          elems.length + ")", set);

        long full = (1L << elems.length) - 1;
        next = includeEmpty ? 0 : 1;
        end = includeFull ? full + 1 : full;
    }


    public boolean hasMoreElements() {
        return next < end;
    }


    public Object nextElement() {
        if (next >= end)
            throw new NoSuchElementException();

        BasicSetExpression subset = new BasicSetExpression();
        long mask = next++;
        for (int i = 0; i < elements.length; i++)
            if ((mask & (1L << i)) != 0)
                subset.addItem(elements[i]);
        return subset;
    }
}
