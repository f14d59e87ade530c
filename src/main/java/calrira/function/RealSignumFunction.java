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

class RealSignumFunction extends SingleArgListFunction
{
	/*synthetic*/ private final MathFunctionSource source;

	RealSignumFunction(/*synthetic*/ final MathFunctionSource source , boolean b) {
		super(b);
		this.source = source;
	}

	public boolean isListable() {
		return true;
	}

	/**
	 * The sign of a real element as a dimensionless -1, 0 or 1 (an interval of signs for an
	 * interval). Unlike signum, a complex element is an error instead of giving x/|x|.
	 */
	protected Expression convertElement(Environment env, Expression element) throws ExpressionException, NumericException {
		if (element instanceof UnitExpression) {
			Numeric num = ((UnitExpression)element).getUnit().getUnitObject();
			if (!num.isComplex())
				return NumericValue.of(NumericMath.signum(num));
		}

		throw new ConversionException("Argument to realSignum[x] must be a real number.  " +
		                              "Value was " + env.format(element), element);
	}
}
