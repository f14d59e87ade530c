/*
 * Formats a dimensionless integer as text in a numeric base or in a caller-given alphabet.
 * evaluateBinary first tries two dimensionless numbers, where base 64 uses Base64 and bases 2 to
 * 36 use formatRadix. If that case does not apply, or a conversion throws InvalidNumberException,
 * it tries an integer with a string alphabet, and otherwise throws a ConversionException.
 */
package calrira.function;

import calrira.errors.InvalidNumberException;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.StringExpression;
import calrira.expr.UnitExpression;
import calrira.interval.BaseConverter;
import calrira.interval.Constants;
import calrira.interval.IntegerValue;
import calrira.interval.Numeric;
import calrira.units.UnitMath;
import calrira.units.UnitValue;

class BaseConversionFunction extends BinaryFunction2
{
	/*synthetic*/ private final MathFunctionSource source;

	BaseConversionFunction(/*synthetic*/ final MathFunctionSource source , boolean b) throws ConversionException {
		super(b);
		this.source = source;
	}

	protected Expression evaluateBinary(Environment env, Expression arg1, Expression arg2) throws ConversionException {
		try {
			UnitValue u1, u2;
			if (arg1 instanceof UnitExpression && arg2 instanceof UnitExpression) {
				u1 = ((UnitExpression)arg1).getUnit();
				u2 = ((UnitExpression)arg2).getUnit();
				
				// Other numeric arguments fall through to the alphabet check below.
				if (UnitMath.isDimensionless(u1) && 
				    UnitMath.isDimensionless(u2) && 
				    u1.getUnitObject().isInteger() &&
				    u2.getUnitObject().isConstant()) {
		
					int base = ((Constants)u2.getUnitObject()).getValue();
		
					// Base 64 is tested before the 2-to-36 range check, so 64 is accepted although
					// it lies outside that range.
					if (base == 64)
						return new StringExpression(calrira.io.Base64.encodeBigInteger(
						           calrira.interval.NumericMath.toBigInteger(u1.getUnitObject())));

			
					IntegerValue value = (IntegerValue) u1.getUnitObject();
		
					// Any other base outside 2 to 36 is rejected here, so formatRadix never
					// receives an invalid base.
					if (base < 2 || base > 36)
						throw new ConversionException("Arguments for base base[num,base] must be " + 
						                              2 + " <= base <= " + 36, arg1);
			
					return new StringExpression(value.formatRadix(base));
				}
			}
		} catch (InvalidNumberException ine) {
			// Suppress exception.
		}
		
		// Reached whenever the first branch did not return, for example when the second argument
		// is not a number; a string second argument serves as the digit alphabet.
		if (arg1 instanceof UnitExpression && arg2 instanceof calrira.expr.StringValue) {
			UnitValue u1 = ((UnitExpression)arg1).getUnit();
			String alphabet = ((calrira.expr.StringValue)arg2).getString();
			
			if (UnitMath.isDimensionless(u1)) {
				Numeric num = u1.getUnitObject();
				if (num.isInteger()) {
					
					// Only dimensionless integers reach numberToAlphabet; any other first value
					// falls through to the exception below.
					return new StringExpression(BaseConverter.numberToAlphabet((IntegerValue)num, alphabet, "-"));
				}
			}
		}
		
		throw new ConversionException("Arguments to base[num,base] must be " +
		                              "dimensionless integers, or the second argument must be a string " +
		                              "containing an alphabet.", 
		                              arg1);
		
	}
}
