package calrira.expr;

/**
 *  A return statement was executed outside a function.
 */


public class ReturnOutsideFunctionException extends QuietException {

	private Expression value;
	
	public ReturnOutsideFunctionException(Expression error, Expression value) {
		super("Return statement used outside a function", error);
		// The returned value is kept, and getValue makes it available.
		this.value = value;
	}


	public Expression getValue() {
		return value;
	}

}
