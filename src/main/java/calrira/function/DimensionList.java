package calrira.function;

import calrira.java.ExpressionMaker_Default;
import calrira.expr.EnumerationExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

/** This class implements the Calrira function dimensionList[] */
class DimensionList extends ZeroArgFunction {
	/** The builtin function set that created this function. */
	private final BuiltinFunctions owner;


	/** Create a new "dimensionList" function. */
	DimensionList(final BuiltinFunctions owner, final boolean isTemporary) {
		super(isTemporary);

		this.owner = owner;
	}

	@Override
	protected Expression compute(final Environment env) throws ExpressionException {
		// Enumerates every dimension list name known to the environment at call time.
		return new EnumerationExpression(env.getDimensionListManager().getAll(), ExpressionMaker_Default.INSTANCE);
	}
}
