/*
 * Turns a string into a list of numeric code points, stepping with TextUtils.offsetByCodePoints so
 * each step moves to the next code point rather than the next UTF-16 char; any argument that is
 * not a string raises ConversionException.
 */
package calrira.function;

import calrira.expr.BasicListExpression;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.NonterminalExpression;
import calrira.expr.NumericValue;
import calrira.expr.StringValue;
import calrira.text.TextUtils;

/** This class implements the Calrira function chars[string] */
class Chars extends SingleArgListFunction {
	/** The builtin function set that created this function. */
	private final BuiltinFunctions owner;


	/** Create a new Calrira builtin chars function. */
	Chars(final BuiltinFunctions owner, final boolean isTemporary) throws ConversionException {
		super(isTemporary);

		this.owner = owner;
	}

	@Override
	protected Expression convertElement(final Environment env, final Expression arg) throws ExpressionException {
		if (arg instanceof StringValue) {
			final String s = ((StringValue) arg).getString();
			final int len = s.length();

			// Capacity is the UTF-16 length, which is never less than the number of code points
			// added, e.g. "ab" has length 2 and yields [97, 98].
			final NonterminalExpression result = new BasicListExpression(len);

			for (int i = 0; i < len; i = TextUtils.offsetByCodePoints(s, i, 1)) {
				final int codePoint = TextUtils.codePointAt(s, i);
				result.addChild(NumericValue.valueOf(codePoint));
			}

			return result;
		} else {
			throw new ConversionException("Argument to chars[x] must be a string.", arg);
		}
	}
}
