package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.VoidExpression;

/** This class implements the Calrira function println[n] */
class Println extends SingleArgListFunction {
	/** The builtin function set that created this function. */
	private final BuiltinFunctions owner;


	/** Create a new builtin "println" function. */
	Println(final BuiltinFunctions owner, final boolean isTemporary) {
		super(isTemporary);

		this.owner = owner;
	}

	@Override
	protected Expression convertElement(final Environment env, final Expression arg) {
		// Writes the argument and then a line break; the value returned is void.
		env.outputln(arg);

		return VoidExpression.INSTANCE;
	}
}
