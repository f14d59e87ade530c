package calrira.function;

import calrira.errors.InvalidNumberException;
import calrira.expr.BasicListExpression;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

/** A Comparer that calls a user function to order values. */

public class FunctionOrderer implements Comparer {
	/** The argument list: the two values and the optional data argument */
	private BasicListExpression args;

	/** The function we will use to control ordering */
	private FunctionDefinition function;

	public FunctionOrderer(FunctionDefinition function) {
		this.function = function;
		// Created with room for two entries; the optional data argument is added as a third only
		// when given.
		this.args = new BasicListExpression(2);
	}

	/**
	 * Calls the function with the two arguments (and data, if non-null) and
	 * returns -1, 0 or 1 according to the sign of its result.
	 * 
	 * If the function returns anything other than an integer, a
	 * ConversionException is thrown.
	 */
	@Override
	public int compare(Expression arg1, Expression arg2, Environment env, Expression data) throws ExpressionException {
		// The shared argument list must not change while the function is called.
		Expression result;
		// One argument list is reused across calls, so concurrent compares must lock it or they
		// would overwrite each other's values.
		synchronized (args) {
			args.setElement(0, arg1, env);
			args.setElement(1, arg2, env);
			if (data != null)
				args.setElement(2, data, env);

			calrira.userclass.ObjectValue localEnv = null;
			// The result is kept and converted outside the lock, since only the argument list is
			// shared.
			result = env.getFunctionManager().applyFunction(function, env, args, true, localEnv, false);
		}

		int sortOrder;

		try {
			sortOrder = BuiltinFunctions.toInt(result);
		} catch (InvalidNumberException tdpe) {
			throw new ConversionException(
					"Sorter: ordering function returned a non-integer value: " + env.format(result) + " for values [" + env.format(arg1) + ", "
							+ env.format(arg2) + "]" + (data == null ? "" : ", data = " + env.format(data)),
					result);
		}

		// Any magnitude is reduced to its sign, e.g. a function returning -7 gives -1.
		if (sortOrder < 0)
			return -1;
		else if (sortOrder > 0)
			return 1;
		else
			return 0;
	}

	public FunctionDefinition getFunction() {
		return function;
	}
}
