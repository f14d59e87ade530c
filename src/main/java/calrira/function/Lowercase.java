package calrira.function;

import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.StringExpression;
import calrira.expr.StringValue;

/** This class implements the Calrira function lowercase[string] */
class Lowercase extends SingleArgListFunction {
	/** The builtin function set that created this function. */
	private final BuiltinFunctions owner;


	/** Create a new "lowercase" function */
	Lowercase(final BuiltinFunctions owner, final boolean isTemporary) throws ConversionException {
		super(isTemporary);

		this.owner = owner;
	}

	@Override
	protected Expression convertElement(final Environment env, final Expression arg) throws ExpressionException {
		if (arg instanceof StringValue)
			return new StringExpression(((StringValue) arg).getString().toLowerCase());
		else {
			throw new ConversionException("Argument to lowercase must be a string.", arg);
		}
	}

	@Override
	public boolean isListable() {
		// Listable, so a list argument is lowercased element by element.
		return true;
	}
}
