package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.NumericValue;
import calrira.interval.NumericMath;

/** This class implements the Calrira function precision[]. */
class Precision extends ZeroArgFunction {
	/** The builtin function set that created this function. */
	private final BuiltinFunctions owner;


	/** Creates a new object representing a call to precision[] */
	Precision(final BuiltinFunctions owner, final boolean isTemporary) {
		super(isTemporary);

		this.owner = owner;
	}

	@Override
	protected Expression compute(final Environment env) throws ExpressionException {
		// Reports the precision that setPrecision last gave to NumericMath.
		return NumericValue.valueOf(NumericMath.getPrecision());
	}
}
