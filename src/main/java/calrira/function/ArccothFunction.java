package calrira.function;

import calrira.expr.Environment;
import calrira.interval.Numeric;
import calrira.interval.NumericException;
import calrira.interval.NumericMath;

/**
 * Single-argument numeric built-in for the inverse hyperbolic cotangent; the superclass handles
 * name, description and date acceptance.
 */
class ArccothFunction extends SingleArgNumericFunction
{
    private final MathFunctionSource source;

    ArccothFunction( MathFunctionSource source,
                     String name,
                     String description,
                     boolean acceptDate )
    throws NumericException
    {
        super( name, description, acceptDate );
        this.source = source;
    }

    /**
     * Delegates to NumericMath.arccoth, which computes (ln(1+1/x) - ln(1-1/x))/2; any
     * NumericException for an unsupported argument reaches the caller unchanged.
     */
    protected Numeric convert( Environment env, Numeric n )
    throws NumericException
    {
        return NumericMath.arccoth( n );
    }
}
