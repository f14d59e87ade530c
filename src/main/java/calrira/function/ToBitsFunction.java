package calrira.function;

import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.UnitExpression2;
import calrira.interval.NumericException;
import calrira.units.UnitMath;
import calrira.units.UnitValue;

/**
 * Converts each element to a unit value and returns its real part as a new unit expression.
 */
class ToBitsFunction extends SingleArgListFunction
{
    private final MathFunctionSource source;

    ToBitsFunction( MathFunctionSource source, boolean acceptDate )
    throws NumericException, ConversionException
    {
        super( acceptDate );
        this.source = source;
    }

    protected Expression convertElement( Environment env, Expression element )
    throws ExpressionException, NumericException
    {
        // requireUnit raises the error for arguments that are not units; it is not caught here.
        final UnitValue uv = BuiltinFunctions.requireUnit( element );
        // Only the real part is kept, and the unit is carried through to the result.
        final UnitValue bits = UnitMath.realPart( uv );
        return UnitExpression2.fromUnit( bits );
    }
}
