/*
 * Splits an integer into its base-10 digits by converting the argument to an IntegerValue and
 * handing it to MathFunctionSource.integerDigits; every failure along the way ends in one
 * ConversionException.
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

class IntegerDigitsFunction extends SingleArgListFunction
{
    private final MathFunctionSource owner;
IntegerDigitsFunction(MathFunctionSource owner, boolean twoPass)  throws ConversionException 
{

    super(twoPass);
this.owner = owner;
}protected Expression convertElement(Environment env, Expression a)  throws ExpressionException    {

        Expression ret =null;

        try
        {
            IntegerValue n = BuiltinFunctions.toNumeric(a);
            ret = MathFunctionSource.integerDigits(n, 10);
            return ret;
        }
        catch (InvalidNumberException ine) { }
        catch (NumericException ine) { }
        catch (IncomparableException ie) { }

        throw new ConversionException("Argument to integerDigits[x] must be a non-negative, dimensionless integer.", a);
    }}
