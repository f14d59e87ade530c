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
 * Returns the normalized number when possible and NullValue.NULL otherwise; conversion failures
 * never escape.
 */
class OptionalFromFunction extends SingleArgListFunction
{
    private final MathFunctionSource source;

    OptionalFromFunction( MathFunctionSource source, boolean acceptDate )
    throws NumericException
    {
        super( acceptDate );
        this.source = source;
    }

    protected Expression convertElement( Environment env, Expression element )
    throws ExpressionException, NumericException
    {
        try
        {
            final UnitValue uv = BuiltinFunctions.requireUnit( element );

            final Numeric n = uv.getUnitObject();
            // The number is normalized first, so only the normalized form is tested with
            // isNumericValue.
            final Numeric newValue = NumericMath.normalizeNumber( n );
            if ( newValue.isNumericValue() )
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
