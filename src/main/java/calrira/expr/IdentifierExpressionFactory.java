package calrira.expr;

/**
 * A factory for creating identifiers (symbols) in Calrira
 */
public class IdentifierExpressionFactory implements ExpressionFactory {

	/**
	 * Returns a StringExpression for the specified symbol name.
	 *
	 * @param name the name 
	 * @return a StringValue holding the name
	 */
	public StringValue parseIdentifier(String name, Environment env) {
		// env is unused, and every name becomes a StringExpression.
		return new StringExpression(name);
	}

	/**
	 * Performs the actual expression creation work.
	 *
	 * @param input is the input token
	 * @param env is the Environment for which to perform the calculation
	 */
	public Expression makeExpression(Object input, Environment env) throws ExpressionException {
		// The token must be a String. Any other input fails the cast with ClassCastException.
		return parseIdentifier((String)input, env);
	}

	/**
	 * The shared instance of the IdentifierExpressionFactory.
	 */
	public static final IdentifierExpressionFactory INSTANCE = new IdentifierExpressionFactory();

}
