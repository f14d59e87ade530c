/*
 * modInverse[b, m] is the integer x with b*x = 1 mod m, found by BigInteger.modInverse. For
 * example modInverse[3, 7] is 5, because 15 = 2*7 + 1.
 */
package calrira.function;

import calrira.errors.InvalidNumberException;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.NumericValue;

import java.math.BigInteger;

class ModInverseFunction extends BinaryFunction2
{
	/*synthetic*/ private final MathFunctionSource source;

	ModInverseFunction(/*synthetic*/ final MathFunctionSource source , boolean b) throws ConversionException {
		super(b);
		this.source = source;
	}

	protected Expression evaluateBinary(Environment env, Expression a1, Expression a2) throws ExpressionException {
		try {
			BigInteger base = BuiltinFunctions.toBigInteger(a1);
			BigInteger mod  = BuiltinFunctions.toBigInteger(a2);

			return NumericValue.of(base.modInverse(mod));
		} catch (InvalidNumberException ine) {
			throw new ConversionException("Arguments to modInverse must be dimensionless integers.", this);
		} catch (ArithmeticException ae) {
			return calrira.expr.NullValue.INSTANCE;
		}
	}
}
