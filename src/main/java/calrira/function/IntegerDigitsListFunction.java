/*
 * Two-argument form of integerDigits: the first argument becomes an IntegerValue, the second an
 * int base, and both go to MathFunctionSource.integerDigits.
 */
package calrira.function;

import calrira.errors.InvalidNumberException;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.interval.IncomparableException;
import calrira.interval.IntegerValue;
import calrira.interval.NumericException;

class IntegerDigitsListFunction extends BinaryFunction2
{
    private final MathFunctionSource owner;
IntegerDigitsListFunction(MathFunctionSource owner, boolean twoPass)  throws ConversionException 
{

    super(twoPass);
this.owner = owner;
}protected Expression evaluateBinary(Environment env, Expression a, Expression b)  throws ExpressionException    {

        Expression ret = null;

        try
        {
            IntegerValue n = BuiltinFunctions.toNumeric(a);
            // The base is converted after n, so when both are bad the failure comes from n, though
            // the message is the same either way.
            int base = BuiltinFunctions.toInt(b);
            ret = MathFunctionSource.integerDigits(n, base);
            return ret;
        }
        catch (InvalidNumberException ine) { }
        catch (NumericException ine) { }
        catch (IncomparableException ie) { }

        throw new ConversionException("Arguments to integerDigits[x, base] must be non-negative, dimensionless integers.", a);
    }}
