package calrira.function;

import calrira.errors.InvalidNumberException;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.StringExpression;

import java.math.BigInteger;

/** This class implements the Calrira function oldToString[n, radix] */
class OldToStringRadix extends BinaryFunction {
	/** The builtin function set that created this function. */
	private final BuiltinFunctions owner;


	/** Create a new builtin "oldToString" function. */
	OldToStringRadix(final BuiltinFunctions owner, final boolean isTemporary) throws ConversionException {
		super(isTemporary);

		this.owner = owner;
	}

	@Override
	protected Expression apply(final Environment env, final Expression arg1, final Expression arg2)
			throws ExpressionException {
		try {
			final BigInteger value = BuiltinFunctions.toBigInteger(arg1);
			// The value is converted before the radix, so a bad first argument is reported before
			// a bad radix.
			final int radix = BuiltinFunctions.toInt(arg2);

			// BigInteger.toString falls back to base 10 when the radix is outside 2 through 36, so
			// no error is raised for those values.
			return new StringExpression(value.toString(radix));
		} catch (InvalidNumberException e) {
			throw new ConversionException("Arguments to oldToString[x, radix] must be integers.",
					this);
		}
	}
}
