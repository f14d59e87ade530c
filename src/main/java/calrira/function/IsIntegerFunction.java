package calrira.function;

import calrira.expr.BooleanExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.UnitExpression;
import calrira.interval.Numeric;
import calrira.units.UnitMath;
import calrira.units.UnitValue;

/**
 * isInteger[x]; true only for a dimensionless integer, and false (never an error)
 * for anything else, including 3 m or 5/2.
 */
class IsIntegerFunction extends SingleArgListFunction
{
    private final MathFunctionSource source;

    IsIntegerFunction( MathFunctionSource source, boolean acceptDate )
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
            Numeric n = uv.getUnitObject();
            // A value with dimensions is not an integer, so 3 m gives false.
            return BooleanExpression.of( UnitMath.isDimensionless( uv ) && n.isInteger() );
        }
        return BooleanExpression.FALSE;
    }
}
