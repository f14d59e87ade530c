package calrira.expr;

/**
 * An expression that has a truth value, and can thus be used directly as a
 * condition.
 */
public interface Truthable extends Expression, BooleanValue {

    /**
     * Returns the truth value of this expression.
     */
    public boolean isTrue();
}
