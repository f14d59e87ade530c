package calrira.function;

import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.UnitExpression;
import calrira.expr.UnitExpression2;
import calrira.interval.NumericException;
import calrira.units.UnitMath;
import calrira.units.UnitValue;

/**
 * Computes abs of each unit element through UnitMath.abs, keeping the units.
 */
class AbsFunction extends SingleArgListFunction
{
	/*synthetic*/ private final MathFunctionSource source;

	/**
	 * The flag is passed on to SingleArgListFunction.
	 */
	AbsFunction(/*synthetic*/ final MathFunctionSource source , boolean b) throws ConversionException, NumericException {
		super(b);
		this.source = source;
	}

	/**
	 * Reports abs as listable.
	 */
	public boolean isListable() {
		return true;
	}

	/**
	 * Applies UnitMath.abs to one unit element. A non-unit element is rejected with a
	 * message that names abs.
	 */
	protected Expression convertElement(Environment env, Expression element) throws ExpressionException, NumericException {
		// Any element without a unit value, such as a symbol, is rejected here.
		if (!(element instanceof UnitExpression)) {
			throw new ConversionException("Argument to abs should be Unit.", element);
		}

		// Preserves unit objects
		UnitValue u1 = ((UnitExpression)element).getUnit();
		// UnitMath.abs may hand back the same UnitValue when nothing changes, which the identity
		// test below relies on.
		UnitValue result0 = UnitMath.abs(u1);
		
		// Comparing by identity lets an unchanged value return its original expression without any
		// new allocation.
		if (result0 == u1) // Avoid recreating unit object, if possible
			return element;
		
		// A dimensionless result becomes a NumericValue, and any other a UnitValue.
		return UnitExpression2.fromUnit(result0);
	}
}
