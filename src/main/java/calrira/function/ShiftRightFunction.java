/*
 * Implements shiftRight[n, bits] on integers of any size. The shift count is converted to an int
 * and the value to a BigInteger, and BigInteger.shiftRight does the work.
 */
package calrira.function;

import calrira.errors.InvalidNumberException;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.NumericValue;

import java.math.BigInteger;

class ShiftRightFunction extends BinaryFunction
{
    private final MathFunctionSource owner;
ShiftRightFunction(MathFunctionSource owner, boolean twoPass)  throws ConversionException 
{

    super(twoPass);
this.owner = owner;
}protected Expression evaluateBinary(Environment env, Expression a, Expression b)  throws ExpressionException    {

        try
        {
            int shift = BuiltinFunctions.toInt(b);

            // A zero shift returns a unchanged and skips its conversion, so shiftRight[x, 0]
            // succeeds even when x is not an integer.
            if (shift == 0)
                return a;

            BigInteger ai = BuiltinFunctions.toBigInteger(a);

            // This is floor division by a power of two. For example, shiftRight[40, 3] gives 5,
            // and shiftRight[-5, 1] gives -3.
            return NumericValue.of(ai.shiftRight(shift));
        }
        catch (InvalidNumberException nfe)
        {
            // Either conversion failing lands here, and the message shows both arguments as
            // formatted.
            throw new ConversionException("Arguments to shiftRight[n,bits] must both be integers.  Arguments were [" +
                                          env.format(a) + "," + env.format(b) + "]", this);
        }
    }}
