package calrira.expr;

/**
 * Something that has a truth value.
 */
public interface BooleanValue {

    /**
     * Returns the truth value of this object.
     */
    public boolean isTrue();
}
