/*
 * factor[n] gives the prime factorization of a positive dimensionless integer as [prime, exponent]
 * pairs, for example 360 gives [[2, 3], [3, 2], [5, 1]], via Factorizer.factorize. Every other
 * input raises a ConversionException.
 */
package calrira.function;

import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.UnitExpression;
import calrira.interval.IntegerValue;
import calrira.interval.Numeric;
import calrira.units.UnitMath;
import calrira.units.UnitValue;

class FactorFunction extends SingleArgListFunction
{
	/*synthetic*/ private final MathFunctionSource source;

	FactorFunction(/*synthetic*/ final MathFunctionSource source , boolean b) throws ConversionException {
		super(b);
		this.source = source;
	}

	protected Expression convertElement(Environment env, Expression element) throws ExpressionException {
		if (!(element instanceof UnitExpression)) {
			throw new ConversionException("Argument to factor[num] should be a positive "+
			                              "integer.", element);
		}

		UnitValue u1 = ((UnitExpression)element).getUnit();

		// All three checks must pass: no dimensions, an integer value, and a sign above zero. So
		// 0, -4, 2.5 or 3 m all fail.
		if (UnitMath.isDimensionless(u1)) {
			Numeric val = u1.getUnitObject();
			if (val.isInteger()) {
				IntegerValue ival = (IntegerValue) val;
				if (ival.signum() > 0)
					return Factorizer.factorize(ival);
			}
		}

		throw new ConversionException("Argument to factor[num] must be a positive, " +
				                          "dimensionless integer.", element);
	}
}
