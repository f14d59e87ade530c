/*
 * Maps each integer argument to its Gray code: the element is converted by
 * BuiltinFunctions.toNumeric, passed to GrayCodeConverter.toGray and wrapped back as a numeric
 * expression.
 */
package calrira.function;

import calrira.errors.InvalidNumberException;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.NumericValue;
import calrira.interval.IntegerValue;
import calrira.interval.Numeric;

class BinaryToGrayFunction extends SingleArgListFunction
{
    private final MathFunctionSource owner;
BinaryToGrayFunction(MathFunctionSource owner, boolean twoPass)  throws ConversionException 
{

    super(twoPass);
this.owner = owner;
}protected Expression convertElement(Environment env, Expression a)  throws ExpressionException    {

        try
        {
            IntegerValue aNum = BuiltinFunctions.toNumeric(a);
            Numeric res = GrayCodeConverter.toGray(aNum);

            return NumericValue.of(res);
        }
        catch (InvalidNumberException nfe)
        {
            // A non-integer argument is reported with its formatted text, and the exception names
            // this function object rather than the argument.
            throw new ConversionException("Argument to binaryToGray[n] must be an integer.  Argument was binaryToGray[" +
              env.format(a) + "]", this);
        }
    }}
