package calrira.expr;

import java.util.Vector;

/** This class is a ContextFrame that asks the environment's security
 *  helper whether access to a symbol is allowed before symbols are
 *  looked up, set or declared through it.
 */
public class SecuredExpression extends ContextFrame {

	private String target;

	/**
	 * @param target is a String indicating the security target so that
	 * we can disallow access to specific targets.
	 */
	public SecuredExpression(String target) {
		this.target = target;
	}

	protected SecuredExpression(SecuredExpression other, int depth) {
		super(other, depth);
		this.target = other.target;
	}



	/**
	 * Only upward lookups consult the security helper. Lookups with upOnly false skip the check.
	 */
	public ExpressionCollector lookupSymbol(String name, boolean upOnly,
											Environment env) throws EvaluationException2 {
		// Access is only checked for upward lookups.
		if (upOnly)
			env.getSecurityHelper().checkClassVariableAccess(target, name);

		return super.lookupSymbol(name, upOnly, env);
	}


	public ExpressionCollector setSymbol(String name, Expression value,
										 Environment env) throws ReadOnlyException, EvaluationException2 {
		// The check runs before the assignment, so if checkAccess throws, the symbol is never set.
		env.getSecurityHelper().checkClassVariableAccess(target, name);

		return super.setSymbol(name, value, env);
	}

	public ExpressionCollector declareVariable(String name, Vector modifiers,
											   Expression value, Environment env) throws VariableExistsException, ReadOnlyException, EvaluationException2 {

		// This is the same check as setSymbol, made before the variable is declared.
		env.getSecurityHelper().checkClassVariableAccess(target, name);

		return super.declareVariable(name, modifiers, value, env);
	}

	/** Makes a copy of this frame to the given depth, as ContextFrame.copy does. */
	public ContextFrame copy(int depth) {
		return new SecuredExpression(this, depth);
	}

}
