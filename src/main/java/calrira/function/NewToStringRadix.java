/*
 * Converts an integer to its string form in a caller-chosen radix, using BaseConverter's
 * divide-and-conquer conversion.
 */
package calrira.function;

import calrira.errors.InvalidNumberException;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.StringExpression;
import calrira.interval.BaseConverter;

import java.math.BigInteger;

/** This class implements the Calrira function newToString[n, radix] */
class NewToStringRadix extends BinaryFunction {
	/** The builtin function set that created this function. */
	private final BuiltinFunctions owner;


	/** Create a new builtin "newToString" function. */
	NewToStringRadix(final BuiltinFunctions owner, final boolean isTemporary) throws ConversionException {
		super(isTemporary);

		this.owner = owner;
	}

	@Override
	protected Expression apply(final Environment env, final Expression arg1, final Expression arg2)
			throws ExpressionException {
		try {
			final BigInteger value = BuiltinFunctions.toBigInteger(arg1);
			// Both conversions share one try block, so a failure in either argument produces a
			// single ConversionException attached to the function itself rather than to the
			// argument that failed.
			final int radix = BuiltinFunctions.toInt(arg2);

			// The radix goes to BaseConverter unchanged, e.g. value 255 with radix 16, with no
			// bounds check in this method.
			return new StringExpression(BaseConverter.toRadixStringDivideConquer(value, radix));
		} catch (InvalidNumberException e) {
			throw new ConversionException("Arguments to oldToString[x, radix] must be integers.",
					this);
		}
	}
}
