/*
 * Divides two unit values into a two-element list [quotient, remainder], each tagged with metadata
 * combined from both operands' dimensions. Three paths are tried in order, from cheapest to most
 * general: int arithmetic, BigInteger arithmetic, and generic Numeric division and modulo. An
 * InvalidNumberException from a conversion abandons that path and falls through to the next one.
 */
package calrira.function;

import calrira.errors.InvalidNumberException;
import calrira.expr.BasicListExpression;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ListExpression;
import calrira.expr.UnitExpression2;
import calrira.interval.Constants;
import calrira.interval.IntegerValue;
import calrira.interval.Numeric;
import calrira.interval.NumericException;
import calrira.interval.NumericMath;
import calrira.units.Metadata;
import calrira.units.UnitFactory;
import calrira.units.UnitMath;
import calrira.units.UnitValue;

import java.math.BigInteger;

class DivideAndRemainderFunction extends BinaryFunction2
{
    private final MathFunctionSource owner;
DivideAndRemainderFunction(MathFunctionSource owner, boolean twoPass)  throws NumericException, ConversionException 
{

    super(twoPass);
this.owner = owner;
}protected Expression evaluateBinary(Environment env, Expression a, Expression b)  throws NumericException, ExpressionException    {

	UnitValue dividend = BuiltinFunctions.requireUnit(a);
	UnitValue divisor = BuiltinFunctions.requireUnit(b);

	Numeric dividendNumeric = dividend.getUnitObject();
	Numeric divisorNumeric = divisor.getUnitObject();

	// md is computed once and shared by both results on every path.
	Metadata md = UnitFactory.combine(dividend.getDimensions(), divisor.getDimensions());

	// Try converting first to primitive, then try converting to BigInteger for speed.
	try
	{
	    // Both operands must convert to int for this path. Java's / and % truncate toward zero, so
	    // -7 and 2 give [-3, -1].
	    int dividendInt = UnitMath.toInt(dividend);
	    int divisorInt = UnitMath.toInt(divisor);

	    ListExpression ret = new BasicListExpression(2);
	    ret.addChild(UnitExpression2.fromValue(Constants.valueOf(dividendInt / divisorInt), md));
	    ret.addChild(UnitExpression2.fromValue(Constants.valueOf(dividendInt % divisorInt), md));

	    return ret;
	}
	catch (InvalidNumberException inue)
	{
	}

	// Try converting to BigInteger.
	try
	{
	    // BigInteger.divideAndRemainder also truncates toward zero, so its signs match the int
	    // path: -7 and 2 again give [-3, -1].
	    BigInteger dividendBigI = UnitMath.toBigInteger(dividend);
	    BigInteger divisorBigI = UnitMath.toBigInteger(divisor);
	    BigInteger[] divResBigI = dividendBigI.divideAndRemainder(divisorBigI);

	    ListExpression ret = new BasicListExpression(2);
	    ret.addChild(UnitExpression2.fromValue(IntegerValue.of(divResBigI[0]), md));
	    ret.addChild(UnitExpression2.fromValue(IntegerValue.of(divResBigI[1]), md));

	    return ret;
	}
	catch (InvalidNumberException inue)
	{
	}

	// Do generic division which will result in some type of Real.
	ListExpression ret = new BasicListExpression(2);
	// Reached only when an operand fails the BigInteger conversion, for example a non-integer. The
	// quotient comes from NumericMath.divide and the remainder from NumericMath.modulo.
	ret.addChild(UnitExpression2.fromValue(NumericMath.divide(dividendNumeric, divisorNumeric), md));
	ret.addChild(UnitExpression2.fromValue(NumericMath.modulo(dividendNumeric, divisorNumeric), md));
	return ret;
    }}
