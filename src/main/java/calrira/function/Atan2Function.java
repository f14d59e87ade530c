/*
 * Evaluates atan2 on two unit-bearing arguments. evaluateBinary checks that both are
 * UnitExpressions, loads the radian unit once, and hands the two quantities to the static atan2.
 * That method requires conformal units and scales the numeric result by the radian unit.
 */
package calrira.function;

import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.NumericValue;
import calrira.expr.UnitExpression;
import calrira.expr.UnitExpression2;
import calrira.interval.Numeric;
import calrira.interval.NumericException;
import calrira.interval.NumericMath;
import calrira.units.UnitMath;
import calrira.units.UnitValue;

/**
 * Implements atan2 for two quantities of the same unit type. The result is
 * returned in radians.
 */
public class Atan2Function extends BinaryFunction2 {
	/** Caches the unit for radians */
	private UnitValue unit = null;

	private final static String radianUnitName = "radian";

	public Atan2Function() {
		super(true);
	}

	@Override
	public Expression evaluateBinary(Environment env, Expression arg1, Expression arg2) throws ExpressionException {
		if (!(arg1 instanceof UnitExpression)) {
			throw new ConversionException("Bad argument", arg1);
		}

		if (!(arg2 instanceof UnitExpression)) {
			throw new ConversionException("Bad argument", arg2);
		}

		// The radian unit is looked up only on first use and then reused for every later call on
		// this instance, so it comes from the environment of the first evaluation.
		if (unit == null)
			loadRadianUnit(env);

		UnitValue o1 = ((UnitExpression) arg1).getUnit();
		UnitValue o2 = ((UnitExpression) arg2).getUnit();

		UnitValue result = atan2(o1, o2, unit, env);
		return UnitExpression2.fromUnit(result);
	}

	/**
	 * The resulting angle is multiplied by radianUnit.
	 */
	public static UnitValue atan2(UnitValue m1, UnitValue m2, UnitValue radianUnit, Environment env) throws ExpressionException {
		if (!UnitMath.isConformal(m1, m2))
			throw new ConversionException("atan2: arguments must be of same unit type.", null);

		try {
			Numeric n = NumericMath.arctangent2(m1.getUnitObject(), m2.getUnitObject());
			UnitValue result = UnitMath.multiply(NumericValue.of(n), radianUnit);
			return result;
		} catch (NumericException ne) {
			throw new ConversionException("arctan[x,y] not yet implemented for these arguments: " + ne.getMessage(), null);
		}
	}

	/**
	 * Synchronized and re-checking the field so that concurrent first calls do the lookup once,
	 * while the unsynchronized check in evaluateBinary lets later calls skip locking.
	 */
	private synchronized void loadRadianUnit(Environment env) {
		if (unit != null)
			return;

		unit = env.getUnitManager().findUnit(radianUnitName);
	}

}
