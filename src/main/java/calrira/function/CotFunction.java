/*
 * Cotangent as a single-argument numeric function: convert maps one Numeric through
 * NumericMath.cotangent, and the constructor's name, description and acceptDate flag go unchanged
 * to SingleArgNumericFunction.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.interval.Numeric;
import calrira.interval.NumericException;
import calrira.interval.NumericMath;

class CotFunction extends SingleArgNumericFunction
{
    private final MathFunctionSource source;

    CotFunction( MathFunctionSource source,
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
        // env is not read, so the result depends on n alone.
        return NumericMath.cotangent( n );
    }
}
