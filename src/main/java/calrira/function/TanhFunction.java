/*
 * Hyperbolic tangent for Numeric values: convert returns NumericMath.tanh of its argument and
 * ignores the environment. The constructor hands its name, description and date flag to
 * SingleArgNumericFunction.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.interval.Numeric;
import calrira.interval.NumericException;
import calrira.interval.NumericMath;

class TanhFunction extends SingleArgNumericFunction
{
    private final MathFunctionSource source;

    TanhFunction( MathFunctionSource source,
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
        return NumericMath.tanh( n );
    }
}
