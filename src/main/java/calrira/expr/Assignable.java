package calrira.expr;

/**
 * An interface that is satisfied by an expression that may be used on the
 * left hand side of an assignment statement.
 *
 *
 */
public interface Assignable extends Expression {

    /**
     * Assigns the value on the left hand side of an assignment statement
     * using the given environment.
     * @param right the result of evaluating the right hand side of the
     *              assignment statement.
     * @param env the environment in which to do the assignment.
     * @exception ExpressionException if there is an exception during emvaluation.
     */
    public void assign(Expression right, Environment env) throws ExpressionException;

}
