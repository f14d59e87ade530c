package calrira.function;

import calrira.expr.BasicListExpression;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.NonterminalExpression;
import calrira.expr.StringExpression;
import calrira.expr.StringValue;
import calrira.text.TextUtils;

/** This class implements the Calrira function charList[n] */
class CharList extends SingleArgListFunction {
	/** The builtin function set that created this function. */
	private final BuiltinFunctions owner;


	/** Creates a new function to return a list of strings, one from each character of the input. */
	CharList(final BuiltinFunctions owner, final boolean isTemporary) throws ConversionException {
		super(isTemporary);

		this.owner = owner;
	}

	@Override
	protected Expression convertElement(final Environment env, final Expression arg) throws ExpressionException {
		if (arg instanceof StringValue) {
			final String s = ((StringValue) arg).getString();

			final int len = s.length();
			// Counting code points gives the exact size of the result list.
			final int numChars = TextUtils.codePointLength(s);

			final NonterminalExpression result = new BasicListExpression(numChars);

			// Each element holds one code point, so a surrogate pair stays whole in a single
			// string.
			for (int i = 0; i < len; i = TextUtils.offsetByCodePoints(s, i, 1))
				result.addChild(new StringExpression(TextUtils.codePointToString(TextUtils.codePointAt(s, i))));

			return result;
		} else {
			throw new ConversionException("Argument to charList[x] must be a string.", arg);
		}
	}
}
