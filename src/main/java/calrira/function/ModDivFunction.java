/*
 * modDiv[a, b, m] computes a / b modulo m as a times the modular inverse of b, reduced into
 * 0..m-1. For modDiv[3, 2, 7], the inverse of 2 mod 7 is 4, and 3*4 = 12 mod 7 = 5.
 */
package calrira.function;

import calrira.errors.InvalidNumberException;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.NumericValue;

import java.math.BigInteger;

class ModDivFunction extends TernaryFunction
{
	/*synthetic*/ private final MathFunctionSource source;

	ModDivFunction(/*synthetic*/ final MathFunctionSource source , boolean b) throws ConversionException {
		super(b);
		this.source = source;
	}

	protected Expression evaluateTernary(Environment env, Expression a1, Expression a2, Expression a3) throws ExpressionException {
		try {
			BigInteger num   = BuiltinFunctions.toBigInteger(a1);
			BigInteger denom = BuiltinFunctions.toBigInteger(a2);
			BigInteger mod   = BuiltinFunctions.toBigInteger(a3);
			BigInteger invDenom = denom.modInverse(mod);

			return NumericValue.of(num.multiply(invDenom).mod(mod));
		} catch (InvalidNumberException ine) {
			throw new ConversionException("Arguments to modDiv must all be dimensionless integers.", this);
		} catch (ArithmeticException ae) {
			return calrira.expr.NullValue.INSTANCE;
		}
	}
}
