/*
 * Base-10 logarithm derived from the natural logarithm. convert divides NumericMath.naturalLog of
 * the argument by ln(10), which each instance computes once in its constructor.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.interval.Approximation;
import calrira.interval.Numeric;
import calrira.interval.NumericException;
import calrira.interval.NumericMath;

class LogFunction extends SingleArgNumericFunction
{
    private final MathFunctionSource owner;

    // ln(10), computed once.
    private final Approximation ln10;

    LogFunction( final MathFunctionSource owner, final String defaultInputType,
                 final String defaultOutputType, final boolean listable )
            throws NumericException
    {
        super(defaultInputType, defaultOutputType, listable);
        this.owner = owner;
        // Math.log(10) is a double, so ln10 is held as an Approximation rather than an exact
        // value.
        ln10 = new Approximation(Math.log(10));
    }

    @Override
    protected Numeric convert( final Environment env, final Numeric value )
            throws NumericException
    {
        // For 100 this computes ln(100)/ln(10), approximately 2. Errors from either step surface
        // as NumericException.
        return NumericMath.divide(NumericMath.naturalLog(value), ln10);
    }
}
