/*
 * Takes the imaginary part of a unit value and returns it as a new unit expression; isListable
 * reports true, and any argument that is not a UnitExpression becomes a ConversionException.
 */
package calrira.function;

import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.UnitExpression;
import calrira.expr.UnitExpression2;
import calrira.interval.NumericException;
import calrira.units.UnitMath;
import calrira.units.UnitValue;

class ImFunction extends SingleArgListFunction
{
	/*synthetic*/ private final MathFunctionSource source;

	ImFunction(/*synthetic*/ final MathFunctionSource source , boolean b) throws NumericException, ConversionException {
		super(b);
		this.source = source;
	}

	public boolean isListable() {
		return true;
	}

	/**
	 * Returns UnitMath.imaginaryPart of the unit. The check above ensures that requireUnit only ever
	 * sees a UnitExpression.
	 */
	protected Expression convertElement(Environment env, Expression element) throws NumericException, ConversionException {
		if (element instanceof UnitExpression) {
			UnitValue u = BuiltinFunctions.requireUnit(element);
			return UnitExpression2.fromUnit(UnitMath.imaginaryPart(u));
		} else {
			// The message quotes the argument as the environment formats it, so the user sees the
			// value that was refused.
			throw new ConversionException("Im[x] requires unit to be a unit.  " +
			                              "Value was " + env.format(element), element);
		}
	}
}
