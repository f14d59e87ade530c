package calrira.function;

import calrira.date.DateMath;
import calrira.date.DateValue;
import calrira.expr.ConversionException;
import calrira.expr.DateExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.UnitExpression;
import calrira.expr.UnitExpression2;
import calrira.interval.NumericException;
import calrira.units.UnitMath;
import calrira.units.UnitValue;

/**
 * Listable, so a list is mapped element by element. The source is stored and not read by this
 * class.
 */
class InfimumFunction extends SingleArgListFunction
{
	/*synthetic*/ private final MathFunctionSource source;

	InfimumFunction(/*synthetic*/ final MathFunctionSource source , boolean b) throws ConversionException {
		super(b);
		this.source = source;
	}

	public boolean isListable() {
		return true;
	}

	/**
	 * Units are converted with UnitMath.infimum and dates are mapped to their lower bound. Anything
	 * else is rejected as an argument to infimum.
	 */
	protected Expression convertElement(Environment env, Expression element) throws ExpressionException, NumericException {
		// Preserves unit objects
		if (element instanceof UnitExpression) {
			// The comparison below uses identity (==), not equals. A result that is equal but a
			// distinct object still gets a new expression.
			UnitValue u1 = ((UnitExpression)element).getUnit();
			UnitValue result0 = UnitMath.infimum(u1);
			
			// The unchanged unit is returned as is, with no new expression.
			if (result0 == u1) // Avoid recreating unit object, if possible
				return element;
			
			return UnitExpression2.fromUnit(result0);
		} else if (element instanceof calrira.expr.DateExpression2) {
			// Only DateExpression2 is recognised as a date, which is the same test isDate uses.
			DateValue d1 = ((calrira.expr.DateExpression2)element).getDate();
			DateValue result = DateMath.lowerBound(d1);
        
			// The unchanged date is returned as is, avoiding a new DateExpression.
			if (result == d1) // Avoid recreating object, if possible
				return element;
        
			return new DateExpression(result);
		} else {
			// Every element that is neither a UnitExpression nor a DateExpression2 fails here,
			// with the element attached.
			throw new ConversionException("Argument to infimum should be Unit or Date.", element);
		}
	}
}
