package calrira.function;

import calrira.expr.BooleanExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.EvaluationException2;
import calrira.expr.ExpressionException;
import calrira.expr.UnitExpression;
import calrira.interval.Numeric;
import calrira.units.UnitValue;

/**
 * isInterval[x] on each element; a non-unit gives false. Dimensions are not checked here.
 */
class IsIntervalFunction extends SingleArgListFunction
{
    /**
     * Stored and not read by this class.
     */
    private final MathFunctionSource source;

    IsIntervalFunction( MathFunctionSource source, boolean acceptDate )
    {
        super( acceptDate );
        this.source = source;
    }

    protected Expression convertElement( Environment env, Expression element )
    throws ExpressionException, EvaluationException2
    {
        // Strings, dates and other non-unit values give false before any numeric test. A value
        // with units can still give true.
        if ( element instanceof UnitExpression )
        {
            UnitExpression ue = (UnitExpression) element;
            final UnitValue uv = ue.getUnit();
            Numeric n = uv.getUnitObject();
            // The answer comes from the numeric object's isInterval() flag.
            return BooleanExpression.of( n.isInterval() );
        }

        return BooleanExpression.FALSE;
    }
}
