/*
 * Computes the arc cosine of a number through NumericMath.arccosine, passing the name, short name
 * and two-pass flag to SingleArgNumericFunction.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.interval.Numeric;
import calrira.interval.NumericException;
import calrira.interval.NumericMath;

class AcosFunction extends SingleArgNumericFunction
{
    private final MathFunctionSource owner;
AcosFunction(MathFunctionSource owner, String name, String shortName, boolean twoPass)  throws NumericException 
{

    super(name, shortName, twoPass);
this.owner = owner;
}protected Numeric convert(Environment env, Numeric a)  throws NumericException    {return NumericMath.arccosine(a);}}
