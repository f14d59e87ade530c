package calrira.expr;

/**
 * Turns the value of a condition into a Java boolean.  Only expressions
 * with a truth value (Truthable) may be used as conditions.
 */
public class ConditionEvaluator {

    /**
     * Static helper only; never instantiated.
     */
    private ConditionEvaluator() {
    }


    /**
     * Returns the truth value of an already-evaluated condition.
     *
     * @param env the environment, used to format the error message.
     * @param condition the evaluated condition.
     * @return true if the condition is true, false if it is false.
     * @exception UnsupportedTypeException if the condition has no truth
     *   value; the exception carries the condition.
     */
    public static boolean evaluateCondition(Environment env, Expression condition)
        throws UnsupportedTypeException {
        // Only Truthable values give a result; anything else, null included, reaches the exception
        // below.
        if (condition instanceof Truthable)
            return ((Truthable) condition).isTrue();

        String repr;
        // The text of the message falls back to the operator name when there is no environment to
        // format with.
        if (condition == null)
            repr = "null";
        else if (env != null)
            repr = env.format(condition);
        else
            repr = condition.getOperatorName();

        throw new UnsupportedTypeException("Expected a boolean value as a condition, got " +
                                           repr, condition);
    }
}
