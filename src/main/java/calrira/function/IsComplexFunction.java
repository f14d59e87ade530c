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
 * isComplex[x] on each element; a non-unit gives false. Dimensions are not checked, unlike isDefined.
 */
class IsComplexFunction extends SingleArgListFunction
{
    /**
     * Stored and not read by this class.
     */
    private final MathFunctionSource source;

    IsComplexFunction( MathFunctionSource source, boolean acceptDate )
    {
        super( acceptDate );
        this.source = source;
    }

    protected Expression convertElement( Environment env, Expression element )
    throws ExpressionException, EvaluationException2
    {
        // Strings, dates and other non-unit values give false before any numeric test. A complex
        // value with units still gives true.
        if ( element instanceof UnitExpression )
        {
            UnitExpression ue = (UnitExpression) element;
            final UnitValue uv = ue.getUnit();
            Numeric n = uv.getUnitObject();
            // The answer comes from the numeric object's isComplex() flag.
            return BooleanExpression.of( n.isComplex() );
        }

        return BooleanExpression.FALSE;
    }
}
