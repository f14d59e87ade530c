package calrira.expr;

/**
 * Turns Java objects, such as the elements of an enumeration or the
 * objects returned by a Java iterator, into Expressions.
 */
public interface ExpressionMaker {

    /**
     * Returns the Expression for the given object.
     *
     * @param input the object to turn into an Expression.
     * @param env the environment.
     * @return the Expression.
     */
    public Expression makeExpression(Object input, Environment env)
        throws ExpressionException;
}
