/*
 * Applies bitwise NOR to two integer arguments: both are converted with
 * BuiltinFunctions.toNumeric, combined by BitwiseMath.bitNor and wrapped as a numeric expression.
 */
package calrira.function;

import calrira.errors.InvalidNumberException;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.NumericValue;
import calrira.interval.BitwiseMath;
import calrira.interval.Numeric;

class BitNorFunction extends BinaryFunction2
{
    private final MathFunctionSource owner;
BitNorFunction(MathFunctionSource owner, boolean twoPass)  throws ConversionException 
{

    super(twoPass);
this.owner = owner;
}protected Expression evaluateBinary(Environment env, Expression a, Expression b)  throws ExpressionException    {

        try
        {
            // If either argument is not an integer the conversion throws, and the message below
            // reports both arguments together with the function call.
            Numeric a1 = BuiltinFunctions.toNumeric(a);
            Numeric b1 = BuiltinFunctions.toNumeric(b);
            Numeric res = BitwiseMath.bitNor(a1, b1);

            return NumericValue.of(res);
        }
        catch (InvalidNumberException nfe)
        {
            throw new ConversionException("Arguments to bitNor[n,m] must be integers.  Arguments were bitNor[" +
              env.format(a) + ", " + env.format(b) + "]", this);
        }
    }}
