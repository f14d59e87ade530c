package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

/** This function delegates to formatFixUnit. */
class FormatFixFunction extends TernaryFunction {
	/** The builtin function set that created this function. */
	private final BuiltinFunctions owner;


	/** Create a new builtin formatUnit-like function. */
	FormatFixFunction(final BuiltinFunctions owner, final boolean isTemporary) throws ExpressionException {
		// isTemporary goes to the same TernaryFunction constructor that the other builtins here
		// pass pure to.
		super(isTemporary);

		this.owner = owner;
	}

	/**
	 * Overrides apply rather than evaluateTernary; owner is stored but not read here.
	 */
	@Override
	protected Expression apply(final Environment env, final Expression arg1, final Expression arg2,
			final Expression arg3) throws ExpressionException {
		// Hands all three arguments straight to the shared formatFixUnit routine.
		return BuiltinFunctions.formatFixUnit(env, arg1, arg2, arg3);
	}
}
