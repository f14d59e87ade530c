package calrira.expr;

/**
 * A StatementList is an expression that holds a list of expressions.  Evaluating it evaluates all of its children in order.
 */

public class StatementList2 extends NonterminalExpression implements StatementList {
	/**
	 * Default constructor for this empty statement list.
	 */
	public StatementList2() {
		// addStatement appends children, so the count starts at zero and grows.
		super(0); // Variable length statements
	}

	/**
	 * Accepts and adds the specified expression to the statement list.
	 * @param e the Expression to add to the statement list
	 */
	public void addStatement(Expression e) {
		addChild(e);
	}

	/**
	 * Evaluates all statements in order and returns the result of the last statement, or VoidExpression.INSTANCE if there are none.
	 *
	 * @param env is the Environment in which to evaluate the StatementList
	 * @return the result of the last statement
	 * @exception ExpressionException if there is a problem evaluating the results
	 */
	public Expression evaluate(Environment env) throws ExpressionException {
		Expression result = VoidExpression.INSTANCE;
		int end = getArgumentCount();
		// Every statement runs, but only the last result is kept. An empty list yields
		// VoidExpression.
		for (int i = 0; i < end; i++)
			result = getArgument(i).evaluate(env);
		return result;
	}

	public boolean isConstant() { return false; }
  
	public Expression simplify() {
		int end = getArgumentCount();
		// A single statement is returned unwrapped. Longer lists are copied into an
		// ArrayStatementList.
		if (end == 0)
			return VoidExpression.INSTANCE;
		else
			if (end == 1) {
				try {
					// Index 0 always exists here because the count is 1.
					return getArgument(0);
				} catch (ArgumentIndexException aie) {
					// Can't happen
					System.out.println("Invalid child exception when creating ArrayStatementList");
					return null;
				}
			} else
				return new ArrayStatementList(this);
	}

	public boolean matches(Expression e, calrira.rewrite.Context context, 
						   Environment env, boolean undoBindings) {
		return this == e;
	}
	
	public String getOperatorName() { return "Statements"; }
}
