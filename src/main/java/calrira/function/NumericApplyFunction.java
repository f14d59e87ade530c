/*
 * Provides a single-argument numeric function whose convert passes each numeric straight to
 * NumericMath.apply; the superclass receives the name, description and date flag, and any
 * NumericException reaches the caller unchanged.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.interval.Numeric;
import calrira.interval.NumericException;
import calrira.interval.NumericMath;

class NumericApplyFunction extends SingleArgNumericFunction
{
    private final MathFunctionSource source;

    NumericApplyFunction( MathFunctionSource source,
                          String name,
                          String description,
                          boolean acceptDate )
    throws NumericException
    {
        super( name, description, acceptDate );
        this.source = source;
    }

    protected Numeric convert( Environment env, Numeric n )
    throws NumericException
    {
        return NumericMath.apply( n );
    }
}
