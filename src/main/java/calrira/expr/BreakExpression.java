package calrira.expr;

/**
 * A break expression throws a BreakException when evaluated.
 */

public class BreakExpression extends NonterminalExpression {

	/** The exception thrown on evaluation. */
	private BreakException breakException;
	
	/**
	 * Creates an unlabeled break expression
	 */

	public BreakExpression() {
		super(0);

		// One exception is built here, and the same instance is thrown on every evaluation.
		breakException = new BreakException(this);
		
	}

	
	/**
	 * Creates a labeled break expression
	 * @param label the label
	 */

	public BreakExpression(String label) {
		super(1);
		// The label is stored as a child, so a labeled break has one argument and an unlabeled one
		// has none.
		addChild(new StringExpression(label));

		breakException = new BreakException(label, this);		
	}

	/**
	 * Always throws the BreakException.
	 *
	 * @param env is the Environment in which to evaluate the expression.
	 * @exception BreakException always
	 */
	public Expression evaluate(Environment env) throws BreakException {
		// Evaluation never returns normally.
		throw breakException;
	}

	/** Returns false */
	public boolean isConstant() { return false;}

	
	/**
	 * Test two expressions for this expression for semantic equivalence.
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

	public static final String NAME = "break";
	
}
