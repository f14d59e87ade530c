/*
 * Provides coth as a single-argument numeric function: the superclass receives the name,
 * description and date flag, and convert passes each numeric straight to NumericMath.coth, letting
 * any NumericException reach the caller.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.interval.Numeric;
import calrira.interval.NumericException;
import calrira.interval.NumericMath;

class CothFunction extends SingleArgNumericFunction
{
    private final MathFunctionSource source;

    CothFunction( MathFunctionSource source,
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
        return NumericMath.coth( n );
    }
}
