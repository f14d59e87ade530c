package calrira.function;

import calrira.expr.BooleanExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.UnitExpression;
import calrira.interval.Numeric;
import calrira.units.UnitValue;

/**
 * isInterval[x]; true when the numeric part is an interval, whatever its units,
 * and false for anything else.
 */
class IsIntervalFunction extends SingleArgListFunction
{
    private final MathFunctionSource source;

    IsIntervalFunction( MathFunctionSource source, boolean acceptDate )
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
            // Units do not matter: an interval of lengths is still an interval.
            return BooleanExpression.of( n.isInterval() );
        }
        return BooleanExpression.FALSE;
    }
}
