package calrira.expr;

/**
 * This is an iterator-like object which enumerates a set of Expressions.
 * Users of the object should make one or more calls to getNext().  When
 * finished, they should call dispose() to release system resources.
 *
 * The methods here are similar to those in java.util.Enumeration, though with
 * a defined order.
 *
 */
public interface ExpressionEnumerator {

    /**
     * This is identical to Enumeration.nextElement().  If more elements
     * may be enumerated, return them.  If there are no more elements to be
     * returned, return null.  If you wish to block for enumeration, you may
     * but you are not guaranteed that this method will not be called again
     * after a previous call returns null.
     *
     * @param env the environment to evaluate this in.
     * @return the next element in the enumeration, or null if there are no
     *         more elements or you do not wish to block.
     */
    Expression getNext(Environment env) throws ExpressionException;


    /**
     * If there is anything that needs to be done after enumeration has
     * completed (even if not all elements were enumerated), do it.
     * Its major use will to release system resources if it turns out enumeration
     * was unexpectedly truncated.
     */
    void dispose();

}
