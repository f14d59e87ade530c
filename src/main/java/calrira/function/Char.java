package calrira.function;

import calrira.errors.InvalidNumberException;
import calrira.expr.ArrayUtils;
import calrira.expr.BasicListExpression;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.NonterminalExpression;
import calrira.expr.NumericValue;
import calrira.expr.StringExpression;
import calrira.expr.StringValue;
import calrira.text.TextUtils;

/** This class implements the Calrira function char[n] */
class Char extends SingleArgListFunction {
	/** The builtin function set that created this function. */
	private final BuiltinFunctions owner;


	/** Create a new builtin "char" function. */
	Char(final BuiltinFunctions owner, final boolean isTemporary) throws ExpressionException {
		super(isTemporary);

		this.owner = owner;
	}

	@Override
	protected Expression convertElement(final Environment env, final Expression arg) throws ExpressionException {
		if (arg instanceof StringValue) {
			// This might be a single char or a surrogate pair.
			final String s = ((StringValue) arg).getString();
			final int len = s.length();

			// Only a single code point is returned as a bare number; the length check of at most
			// two allows for a surrogate pair.
			if (len <= 2 && TextUtils.codePointLength(s) == 1)
				return NumericValue.valueOf(TextUtils.codePointAt(s, 0));

			final NonterminalExpression result = new BasicListExpression(len);

			// Steps one code point at a time, so a surrogate pair gives one number.
			for (int i = 0; i < len; i = TextUtils.offsetByCodePoints(s, i, 1)) {
				final int codePoint = TextUtils.codePointAt(s, i);
				result.addChild(NumericValue.valueOf(codePoint));
			}
			return result;
		} else {
			try {
				// A number becomes a one-character string; if conversion fails, the argument is
				// tried as a list of code points.
				return new StringExpression(TextUtils.codePointToString(BuiltinFunctions.toInt(arg)));
			} catch (final InvalidNumberException e) {
				// if it's not a number, then maybe it's an array of numbers.
				final Expression array = ArrayUtils.toListExpression(arg, env);
				final int len = array.getArgumentCount();

				// The buffer is sized in UTF-16 units, so it may grow when code points above the
				// BMP are added.
				final StringBuffer buf = new StringBuffer(len);
				for (int i = 0; i < len; i++) {
					final Expression e2 = array.getArgument(i);

					try {
						TextUtils.appendCodePoint(buf, BuiltinFunctions.toInt(e2));
					} catch (final InvalidNumberException e3) {
						// One element that is not an integer fails the whole list, and the error
						// reports the list.
						throw new ConversionException(
								"Invalid argument to char--must be a string, an integer, or an array of integers.",
								array);
					}
				}
				return new StringExpression(buf.toString());
			}
		}
	}
}
