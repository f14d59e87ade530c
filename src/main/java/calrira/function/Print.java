package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.VoidExpression;

/** This class implements the Calrira function print[n] */
class Print extends SingleArgListFunction {
	/** The builtin function set that created this function. */
	private final BuiltinFunctions owner;


	/** Create a new builtin "print" function. */
	Print(final BuiltinFunctions owner, final boolean isTemporary) {
		super(isTemporary);

		this.owner = owner;
	}

	@Override
	protected Expression convertElement(final Environment env, final Expression arg) {
		// Writes the argument with no newline and returns void, so print[x] gives no value of its
		// own.
		env.output(arg);

		return VoidExpression.INSTANCE;
	}
}
