/*
 * Computes an approximate base-2 logarithm with NumericMath.approxLog2 for each element handed to
 * convertElement. It accepts only dimensionless unit values and returns the result as a
 * NumericValue; any other element raises ConversionException.
 */
package calrira.function;

import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.NumericValue;
import calrira.expr.UnitExpression;
import calrira.interval.Numeric;
import calrira.interval.NumericException;
import calrira.interval.NumericMath;
import calrira.units.UnitMath;
import calrira.units.UnitValue;

class ApproxLog2Function extends SingleArgListFunction
{
	/*synthetic*/ private final MathFunctionSource source;

	ApproxLog2Function(/*synthetic*/ final MathFunctionSource source , boolean b) throws ConversionException, NumericException {
		super(b);
		this.source = source;
	}

	protected Expression convertElement(Environment env, Expression element) throws ExpressionException, NumericException {
		if (element instanceof UnitExpression) {
			UnitValue u = ((UnitExpression)element).getUnit();
			// A value carrying dimensions is not converted and falls through to the same
			// ConversionException as a non-unit element.
			if (UnitMath.isDimensionless(u)) {
				Numeric num = u.getUnitObject();
				// The result is wrapped as a plain, dimensionless NumericValue.
				return NumericValue.of(NumericMath.approxLog2(num));
			}
		}

		throw new ConversionException("Argument to approxLog2 should be a dimensionless " +
		                              "number.", element);
	}
}
