package calrira.function;

import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.NullValue;
import calrira.expr.NumericValue;
import calrira.interval.Numeric;
import calrira.interval.NumericException;
import calrira.interval.NumericMath;
import calrira.units.UnitValue;

/**
 * realSignum[x]: the sign of a real element as a dimensionless number, and NullValue.NULL
 * otherwise; conversion failures never escape.
 */
class RealSignumFunction extends SingleArgListFunction
{
    private final MathFunctionSource source;

    RealSignumFunction( MathFunctionSource source, boolean acceptDate )
    throws NumericException
    {
        super( acceptDate );
        this.source = source;
    }

    /**
     * Only ConversionException becomes null; a NumericException from signum is not caught and
     * still reaches the caller.
     */
    protected Expression convertElement( Environment env, Expression element )
    throws ExpressionException, NumericException
    {
        try
        {
            // For a non-unit, requireUnit throws ConversionException, which the catch below
            // handles.
            final UnitValue uv = BuiltinFunctions.requireUnit( element );

            // Only the numeric part is used, which is why the result is dimensionless.
            final Numeric n = uv.getUnitObject();
            // The sign is taken first, so only the sign is tested with isReal.
            final Numeric newValue = NumericMath.signum( n );
            // A sign that is not real gives NullValue.NULL instead of a number.
            if ( newValue.isReal() )
                return NumericValue.of( newValue );
            else
                return NullValue.NULL;
        }
        catch ( ConversionException ce )
        {
            // A non-unit argument gives null rather than an error.
            return NullValue.NULL;
        }
    }
}
