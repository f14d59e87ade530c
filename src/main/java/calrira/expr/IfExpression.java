package calrira.expr;

public class IfExpression extends CachedExpression {
	private boolean simplified;
	public IfExpression(Expression e, Expression e1, boolean simplified) {
		super(2);
		addChild(e);
		addChild(e1);

		// The flag is only stored and reported by isSimplified. Evaluation never reads it.
		this.simplified = simplified;
	}

	/**
	 * Creates an if expression with the specified condition, then
	 * branch, and else branch.
	 * @param e the condition to evaluate for truth
	 * @param e1 the expression evaluated when the condition is true
	 * @param e2 the expression evaluated when the condition is false
	 */
	public IfExpression(Expression e, Expression e1, Expression e2, boolean simplified) {
		super(3);
		addChild(e);
		addChild(e1);
		addChild(e2);

		this.simplified = simplified;
	}

	/**
	 * Evaluates it
	 *
	 * @param env is the Environment in which to evaluate the Conditional.
	 * @return the result of evaluating the expression
	 * @exception ExpressionException if there is a problem evaluating 
	 * the expression
	 */
	protected Expression evaluateUncached(Environment env) 
		throws ExpressionException {
		// The condition is evaluated once, and only the chosen branch is evaluated afterwards.
		Expression arg = getArgument(0).evaluate(env);

		if (ConditionEvaluator.evaluateCondition(env, arg)) {
			return getArgument(1).evaluate(env);
		} else {
			if (getArgumentCount() == 3) {
				return getArgument(2).evaluate(env);
			} else {
				// A false condition with no else branch yields VoidExpression rather than null.
				return VoidExpression.INSTANCE;
			}
		}
	}


	/**
	 * Test two expressions for this expression for semantic equivalence.
	 * @param e the other expression to test for identity
	 * @param context the list of expressions bound to identifiers
	 * @return true if they're the same, false otherwise
	 */
	public boolean matches(Expression e, calrira.rewrite.Context context, Environment env, boolean undoBindings) {
		if (this == e) return true;

		if (e instanceof IfExpression) {
			return childrenEqual(e, context, env, undoBindings);
		}

		return false;
	}
	

	/**
	 * The operator name for this operator.
	 */
	public String getOperatorName() { return NAME; }

	public static final String NAME = "Conditional";

	/**
	 * Returns true if this was written as an if statement (rather than as a
	 * conditional expression); the same as isSimplified.
	 */
	public boolean isStatementForm() {
		return simplified;
	}

	public boolean isSimplified() {
		return simplified;
	}
	

}
