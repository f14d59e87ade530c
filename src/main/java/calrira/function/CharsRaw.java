package calrira.function;

import calrira.expr.BasicListExpression;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.NonterminalExpression;
import calrira.expr.NumericValue;
import calrira.expr.StringValue;

/** This class implements the Calrira function charsRaw[n] */
class CharsRaw extends SingleArgListFunction {
	/** The builtin function set that created this function. */
	private final BuiltinFunctions owner;


	/** Creates a new function to return the raw chars of a string. */
	CharsRaw(final BuiltinFunctions owner, final boolean isTemporary) throws ConversionException {
		super(isTemporary);

		this.owner = owner;
	}

	@Override
	protected Expression convertElement(final Environment env, final Expression arg) throws ExpressionException {
		if (arg instanceof StringValue) {
			// Returns each UTF-16 char separately, without combining surrogate pairs.
			final String s = ((StringValue) arg).getString();
			final int len = s.length();

			final NonterminalExpression result = new BasicListExpression(len);

			// Steps one UTF-16 unit at a time, so a surrogate pair becomes two numbers and the
			// list length always equals s.length().
			for (int i = 0; i < len; i++) {
				final int codePoint = s.charAt(i);
				result.addChild(NumericValue.valueOf(codePoint));
			}
			return result;
		} else {
			throw new ConversionException("Argument to charsRaw[x] must be a string.", arg);
		}
	}
}
