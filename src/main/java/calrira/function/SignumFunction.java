package calrira.function;

import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.NumericValue;
import calrira.expr.UnitExpression;
import calrira.interval.NumericException;
import calrira.interval.NumericMath;

class SignumFunction extends SingleArgListFunction
{
	/*synthetic*/ private final MathFunctionSource source;

	SignumFunction(/*synthetic*/ final MathFunctionSource source , boolean b) {
		super(b);
		this.source = source;
	}

	public boolean isListable() {
		return true;
	}

	/**
	 * Returns NumericMath.signum of one unit element as a dimensionless number: -1, 0 or 1 for a
	 * real, x/|x| for a complex value, and an interval of signs for an interval. The units of the
	 * element are dropped, so signum[-3 m] is -1.
	 */
	protected Expression convertElement(Environment env, Expression element) throws ExpressionException, NumericException {
		if (!(element instanceof UnitExpression)) {
			throw new ConversionException("Argument to signum should be Unit.", element);
		}

		return NumericValue.of(NumericMath.signum(((UnitExpression)element).getUnit().getUnitObject()));
	}
}
