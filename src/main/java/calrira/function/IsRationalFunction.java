package calrira.function;

import calrira.expr.BooleanExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.UnitExpression;
import calrira.interval.CalriraRational;
import calrira.interval.Numeric;
import calrira.units.UnitMath;
import calrira.units.UnitValue;

/**
 * isRational[x]; true for a dimensionless exact rational, integers included, and
 * false (never an error) for floating-point, interval and complex values or values with units.
 */
class IsRationalFunction extends SingleArgListFunction
{
    /**
     * Stored and not read by this class.
     */
    private final MathFunctionSource source;

    IsRationalFunction( MathFunctionSource source, boolean acceptDate )
    {
        super( acceptDate );
        this.source = source;
    }

    protected Expression convertElement( Environment env, Expression element )
    throws ExpressionException
    {
        // A non-unit gives false; it is never an error.
        if ( element instanceof UnitExpression )
        {
            final UnitValue uv = ((UnitExpression) element).getUnit();
            // Dimensions are tested first, so 3 metres gives false whatever its numeric type. A
            // dimensionless 3 or 1/3 gives true.
            Numeric n = uv.getUnitObject();
            // Integers are rationals too; a CalriraRational itself is never an integer.
            return BooleanExpression.of( UnitMath.isDimensionless( uv ) && ( n.isInteger() || n instanceof CalriraRational ) );
        }
        return BooleanExpression.FALSE;
    }
}
