/*
 * factorFlat[n] gives the prime factors of a positive dimensionless integer as one flat list, for
 * example 360 gives [2, 2, 2, 3, 3, 5], via Factorizer.factorizeFlat. Every other input raises a
 * ConversionException.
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

class FactorFlatFunction extends SingleArgListFunction
{
	/*synthetic*/ private final MathFunctionSource source;

	FactorFlatFunction(/*synthetic*/ final MathFunctionSource source , boolean b) throws ConversionException {
		super(b);
		this.source = source;
	}

	protected Expression convertElement(Environment env, Expression element) throws ExpressionException {
		// Non-unit inputs get their own message; every other rejection falls through to the throw
		// at the end.
		if (!(element instanceof UnitExpression)) {
			throw new ConversionException("Argument to factorFlat[num] should be a positive "+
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
					return Factorizer.factorizeFlat(ival);
			}
		}

		throw new ConversionException("Argument to factorFlat[num] must be a positive, " +
				                          "dimensionless integer.", element);
	}
}
