package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

/** This class implements formatSig[n, unit, digits]: n in the given unit, to the given number of
 * significant digits. It delegates to formatUnit. */
class FormatSigFunction extends TernaryFunction {
	/** The builtin function set that created this function. */
	private final BuiltinFunctions owner;


	/** Create a new builtin formatSig function. */
	FormatSigFunction(final BuiltinFunctions owner, final boolean isTemporary) throws ExpressionException {
		super(isTemporary);

		this.owner = owner;
	}

	@Override
	protected Expression apply(final Environment env, final Expression arg1, final Expression arg2,
			final Expression arg3) throws ExpressionException {
		// formatUnit takes the digit count as the number of significant digits.
		return BuiltinFunctions.formatUnit(env, arg1, arg2, arg3);
	}
}
