package calrira.function;

import calrira.expr.Environment;
import calrira.interval.Numeric;
import calrira.interval.NumericException;
import calrira.interval.NumericMath;

/**
 * Single-argument numeric built-in for the inverse hyperbolic secant; the superclass handles name,
 * description and date acceptance.
 */
class ArcsechFunction extends SingleArgNumericFunction
{
    private final MathFunctionSource source;

    ArcsechFunction( MathFunctionSource source,
                     String name,
                     String description,
                     boolean acceptDate )
    throws NumericException
    {
        super( name, description, acceptDate );
        this.source = source;
    }

    /**
     * Delegates to NumericMath.arcsech, which computes ln(sqrt(1/x-1) sqrt(1/x+1) + 1/x); any
     * NumericException for an argument outside its domain reaches the caller unchanged.
     */
    protected Numeric convert( Environment env, Numeric n )
    throws NumericException
    {
        return NumericMath.arcsech( n );
    }
}
