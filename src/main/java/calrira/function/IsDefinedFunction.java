/*
 * Answers isDefined[x] for one element with a boolean instead of an error for unexpected input:
 * only a UnitExpression whose unit is dimensionless is inspected, and the isDefined result of its
 * numeric object is returned. Every other element, including a value that carries units, yields
 * FALSE.
 */
package calrira.function;

import calrira.expr.BooleanExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.EvaluationException2;
import calrira.expr.ExpressionException;
import calrira.expr.UnitExpression;
import calrira.interval.Numeric;
import calrira.units.UnitMath;
import calrira.units.UnitValue;

class IsDefinedFunction extends SingleArgListFunction
{
    private final FunctionSource source;

    IsDefinedFunction( FunctionSource source, boolean acceptDate )
    {
        super( acceptDate );
        this.source = source;
    }

    protected Expression convertElement( Environment env, Expression element )
    throws ExpressionException, EvaluationException2
    {
        if ( element instanceof UnitExpression )
        {
            UnitExpression ue = (UnitExpression) element;
            UnitValue uv = ue.getUnit();
            // A value with dimensions skips this block and falls through to FALSE, whatever its
            // numeric part holds.
            if ( UnitMath.isDimensionless( uv ) )
            {
                Numeric n = uv.getUnitObject();
                return BooleanExpression.of( n.isDefined() );
            }
        }

        return BooleanExpression.FALSE;
    }
}
