/*
 * Returns up to len UTF-16 chars starting at index pos, counted as raw chars with no grouping of
 * surrogate pairs; a range running past the end is cut short rather than raising an error.
 */
package calrira.function;

import calrira.errors.InvalidNumberException;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.StringExpression;
import calrira.expr.StringValue;

/** This class implements the Calrira function substrLenRaw[str, pos, length]. */
class SubstrLenRaw extends TernaryFunction {
	/** The builtin function set that created this function. */
	private final BuiltinFunctions owner;


	/** Create a new Calrira function to return a substring of a string. */
	SubstrLenRaw(final BuiltinFunctions owner, final boolean isTemporary) throws ConversionException {
		super(isTemporary);

		this.owner = owner;
	}

	@Override
	protected Expression apply(final Environment env, final Expression arg1, final Expression arg2, final Expression arg3)
			throws ExpressionException {
		int pos = 0;
		int len = 0;

		try {
			// Both integers are converted before the first argument's type is checked, so a bad
			// pos or len is reported even when the first argument is not a string.
			pos = BuiltinFunctions.toInt(arg2);
			len = BuiltinFunctions.toInt(arg3);
		} catch (final InvalidNumberException e) {
			throw new ConversionException("Second and third arguments to substrLenRaw must be integers.", arg2);
		}


		if (arg1 instanceof StringValue) {
			final String s = ((StringValue) arg1).getString();

			if (pos < 0 || len < 0) {
				throw new ConversionException("Second and third arguments to substrLenRaw must not be negative.",
						pos < 0 ? arg2 : arg3);
			}
			final int end = pos + len;
			final int sLen = s.length();

			// A start at or past the end yields the empty string, e.g. pos 7 on "hello".
			if (pos >= sLen) {
				return StringExpression.EMPTY;
			}

			// For example, "hello" with pos 3 and len 5 gives end 8, which exceeds the length of
			// 5, so the slice is clipped to "lo".
			if (end > sLen)
				return new StringExpression(s.substring(pos, sLen));
			else
				return new StringExpression(s.substring(pos, end));
		} else {
			throw new ConversionException("First argument to substrLenRaw must be a string.", arg1);
		}
	}
}
