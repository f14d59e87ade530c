package calrira.function;

import calrira.java.ExpressionMaker_Default;
import calrira.expr.EnumerationExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

/** This class implements the Calrira function unitList[] */
class UnitList extends ZeroArgFunction {
	/** The builtin function set that created this function. */
	private final BuiltinFunctions owner;


	/** Create a new "unitList" function. */
	UnitList(final BuiltinFunctions owner, final boolean isTemporary) {
		super(isTemporary);

		this.owner = owner;
	}

	@Override
	protected Expression compute(final Environment env) throws ExpressionException {
		// A fresh enumeration over every unit the environment's unit manager holds at call time.
		return new EnumerationExpression(env.getUnitManager().getAll(), ExpressionMaker_Default.INSTANCE);
	}
}
