package calrira.expr;

import calrira.rewrite.Context;

/**
 * An interface for any Calrira expression which can be evaluated.
 *
 * @see calrira.expr.Environment
 */
public interface Expression {

    /**
     * Returns a simplified version of this expression, using variable
     * bindings in the environment env.
     * @param env the environment for variable and function lookups.
     * @return a new Expression with variable bindings and functions
     *         replaced by their values.
     * @exception ExpressionException if a problem arises in variable lookups
     */
    public Expression evaluate(Environment env) throws ExpressionException;


    /**
     * Returns the number of children of this expression
     * @return the argument count of this expression
     */
    public int getArgumentCount();


    /**
     * Returns the child of this expression at the i-th position
     * @param i the index of the argument to return
     * @return the argument at position i
     * @exception ArgumentIndexException if the index given is out of bounds
     */
    public Expression getArgument(int i) throws ArgumentIndexException;


    /**
     * Returns true if this expression is an execution-time constant.  This 
     * generally means that this is a value or an expression involving only
     * other constants.
     * @return true if this class and all of its children are constant.
     */
    public boolean isConstant();


    /**
     * Returns true if the parameter matches this expression, false otherwise.
     * This is a generalized pattern matching algorithm which allows for
     * inexact metching.
     * @param param the new expression to match against this expression.
     * @param matchState A MatchState object containing the state of the
     *                   current match operation.
     * @param undoBindings if true, bindings made during the match are undone afterwards,
     *                   so the match is only a test.
     * @return true if the match occurred.
     */
    public boolean matches(Expression param, 
                           Context matchState, Environment env,
                           boolean undoBindings);
 
	/**
	 * Returns the operator associated with this expression.
	 * @return null when the operation is undefined or 
	 * undetectable. Should provide the operator for function 
	 * invocations, method calls, etc..
	 */
	public String getOperatorName();


    /**
     * Returns the number of children; the same as getArgumentCount.
     */
    public default int getChildCount() {
        return getArgumentCount();
    }


    /**
     * Returns the child at the i-th position; the same as getArgument.
     */
    public default Expression getChild(int i) throws ArgumentIndexException {
        return getArgument(i);
    }


    /**
     * Returns the name of the type of this expression; the same as
     * getOperatorName.
     */
    public default String getExpressionType() {
        return getOperatorName();
    }


    /**
     * Returns the name of this expression as a type; the same as
     * getOperatorName.
     */
    public default String getDescriptorName() {
        return getOperatorName();
    }


    /**
     * Clears any state the expression holds.  The default holds none.
     */
    public default void reset() {
    }

}
