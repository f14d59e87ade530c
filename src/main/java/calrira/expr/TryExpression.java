package calrira.expr;

/**
 * A TryExpression is a two-term operator with two expressions.
 * Evaluate the first term in a new context frame, then the second
 * term in a finally block, propagating any exception.
 */


public class TryExpression implements Expression {

	private Expression first, second;

	public TryExpression(Expression a, Expression b) {
		first = a;
		second = b;
	}

	public int getArgumentCount() { return 2 ; }
	public Expression getArgument(int i) throws ArgumentIndexException {
		if (i == 0) return first;
		if (i == 1) return second;
		throw new ArgumentIndexException("TryExpression: requested invalid child "+i, this);
	}


	public Expression evaluate(Environment env) throws ExpressionException {
		try {
			// The new frame lets declarations made by first disappear when the frame is removed.
			env.addContextFrame( null, false );
			return first.evaluate(env);
		} finally {
			// The frame is removed before second runs, so second sees only the outer scope. Its
			// result is discarded, and an exception from it replaces first's result or exception.
			env.removeContextFrame();
			second.evaluate(env);
		}
	}

	/** This is never constant */
	public boolean isConstant() { return false; }

	/**
	 * Test two expressions for this expression for semantic identity
	 * @param e the other expression to test for identity
	 * @param context the list of expressions bound to identifiers
	 * @return true if they're the same, false otherwise
	 */
	public boolean matches(Expression e, calrira.rewrite.Context context, Environment env, boolean undoBindings) {
		return this == e;
	}
	
	
	/**
	 * The operator name for this operator.
	 */
	public String getOperatorName() { return NAME; }

	public static final String NAME = "TryExpression";
}
