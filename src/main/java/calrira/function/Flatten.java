package calrira.function;

import calrira.expr.ArrayExpression;
import calrira.expr.ArrayUtils;
import calrira.expr.BasicListExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

/** This class implements the Calrira function flatten[array]. */
class Flatten extends SingleArgListFunction {
	/** The builtin function set that created this function. */
	private final BuiltinFunctions owner;


	/** Creates a new object representing a call to flatten[array] */
	Flatten(final BuiltinFunctions owner, final boolean isTemporary) throws ExpressionException {
		super(isTemporary);

		this.owner = owner;
	}

	@Override
	protected Expression convertElement(final Environment env, Expression e) throws ExpressionException {
		// Anything that is not already an array is first converted to a list, so a single value
		// comes back as a one-element list.
		if (!(e instanceof ArrayExpression))
			e = ArrayUtils.toListExpression(e, env);

		final ArrayExpression a = (ArrayExpression) e;

		// The top-level count is only a starting capacity, because nested arrays can add more
		// elements.
		final BasicListExpression result = new BasicListExpression(a.getArgumentCount());

		flattenInto(a, result);

		return result;
	}

	/** Recursively appends all non-array elements of the array to the result. */
	private void flattenInto(final ArrayExpression a, final BasicListExpression result) throws ExpressionException {
		final int size = a.getArgumentCount();
		for (int i = 0; i < size; i++) {
			final Expression e = a.getArgument(i);
			if (e instanceof ArrayExpression) {
				flattenInto((ArrayExpression) e, result);
			} else {
				result.addChild(e);
			}
		}
	}
}
