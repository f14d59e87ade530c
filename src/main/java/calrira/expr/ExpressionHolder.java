package calrira.expr;

/** A class which can tell something to hold an expression and give it back when
*   asked.
*/

public class ExpressionHolder implements ExpressionCollector {

	private Expression expression;

	public ExpressionHolder(Expression expression) {
		this.expression = expression;
	}


	public void add(Expression expression) {
		// This overwrites the held expression, so only the latest one is kept.
		this.expression = expression;
	}




	/** Return the expression currently set.  null if not set.  */
	public Expression getResult() {
		return expression;
	}

	
	/** Always returns false. */
	public boolean isCacheable() {
		// The held expression can be replaced, so it is looked up anew each time.
		return false;
	}


}
