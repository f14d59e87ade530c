/*
 * Computes the Jacobi symbol of two numbers. It accepts only two unit values that are
 * dimensionless integers and passes their integer objects to JacobiSymbol.jacobiSymbol. That
 * result is wrapped as a numeric value.
 */
package calrira.function;

import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.UnitExpression;
import calrira.interval.IntegerValue;
import calrira.units.UnitMath;
import calrira.units.UnitValue;

class JacobiSymbolFunction extends BinaryFunction2
{
	/*synthetic*/ private final MathFunctionSource source;

	JacobiSymbolFunction(/*synthetic*/ final MathFunctionSource source , boolean b) throws ConversionException {
		super(b);
		this.source = source;
	}

	protected Expression evaluateBinary(Environment env, Expression arg1, Expression arg2) throws ExpressionException {
		UnitValue u1, u2;
		if (arg1 instanceof UnitExpression && arg2 instanceof UnitExpression) {
			u1 = ((UnitExpression)arg1).getUnit();
			u2 = ((UnitExpression)arg2).getUnit();
			
			// Any unit with a dimension or a non-integer value is refused here, and this check is
			// also what keeps the IntegerValue casts below from failing.
			if (!UnitMath.isDimensionless(u1) || 
			    !UnitMath.isDimensionless(u2) || 
			    !(u1.getUnitObject().isInteger()) ||
			    !(u2.getUnitObject().isInteger()))
				throw new ConversionException("Arguments to JacobiSymbol[a,n] must be dimensionless integers.", arg1);
	
	
			return calrira.expr.NumericValue.valueOf(JacobiSymbol.jacobiSymbol((IntegerValue)u1.getUnitObject(), 
			                                                   (IntegerValue)u2.getUnitObject()));
			
		} else {
			// A non-unit argument on either side, such as a string or a date, ends here.
			throw new ConversionException("Arguments to JacobiSymbol[a, n] should be integers.", arg1);
		}
		
	}
}
