/*
 * Maps an integer n to the index of its lowest one bit through BigInteger.getLowestSetBit, and
 * turns a non-integer argument into a ConversionException that quotes the formatted argument.
 */
package calrira.function;

import calrira.errors.InvalidNumberException;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.NumericValue;

import java.math.BigInteger;

class GetLowestSetBitFunction extends SingleArgListFunction
{
    private final MathFunctionSource owner;
GetLowestSetBitFunction(MathFunctionSource owner, boolean twoPass)  throws ConversionException 
{

    super(twoPass);
this.owner = owner;
}protected Expression convertElement(Environment env, Expression a)  throws ExpressionException    {

        try
        {
            BigInteger ai = BuiltinFunctions.toBigInteger(a);

            // For example 12 (1100) gives 2, and -12 also gives 2; zero has no set bit, so
            // getLowestSetBit returns -1.
            return NumericValue.valueOf(ai.getLowestSetBit());
        }
        catch (InvalidNumberException nfe)
        {
            throw new ConversionException("Argument to getLowestSetBit[n] must be an integer.  Argument was getLowestSetBit[" +
              env.format(a) + "]", this);
        }
    }}
