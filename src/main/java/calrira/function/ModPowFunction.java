/*
 * modPow[b, e, m] is b to the e modulo m via BigInteger.modPow, so modPow[3, 4, 5] is 81 mod 5 =
 * 1. No ArithmeticException is caught here. A non-positive modulus, or a negative exponent with b
 * not invertible, therefore leaves the call as that exception.
 */
package calrira.function;

import calrira.errors.InvalidNumberException;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

import java.math.BigInteger;

class ModPowFunction extends TernaryFunction
{
	/*synthetic*/ private final MathFunctionSource source;

	ModPowFunction(/*synthetic*/ final MathFunctionSource source , boolean b) throws ConversionException {
		super(b);
		this.source = source;
	}

	protected Expression evaluateTernary(Environment env, Expression a1, Expression a2, Expression a3) throws ExpressionException {
		try {
			BigInteger base = BuiltinFunctions.toBigInteger(a1);
			BigInteger exp  = BuiltinFunctions.toBigInteger(a2);
			BigInteger mod  = BuiltinFunctions.toBigInteger(a3);

			return calrira.expr.NumericValue.of(base.modPow(exp, mod));
		} catch (InvalidNumberException ine) {
			throw new ConversionException("Arguments to modPow must all be dimensionless integers.", this);
		}
	}
}
