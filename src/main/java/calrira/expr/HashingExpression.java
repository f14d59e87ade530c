package calrira.expr;

/**
 * An expression that can be used as a key in a hash table: its hashCode()
 * and equals() methods are consistent, and are based on its value.
 */
public interface HashingExpression extends Expression {

    /**
     * Returns a hash code consistent with equals().
     */
    public int hashCode();


    /**
     * Returns true if the other object is an equal value.
     */
    public boolean equals(Object other);
}
