/*
 * Tells whether a value is a dimensionless integer: only a UnitExpression whose unit has no
 * dimension is checked with the numeric isInteger flag, and every other value gives false instead
 * of an error.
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

class IsIntegerFunction extends SingleArgListFunction
{
    private final MathFunctionSource source;

    IsIntegerFunction( MathFunctionSource source, boolean acceptDate )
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
            // A value with dimensions, such as 3 meters, fails this test and falls through to
            // false even though its number is whole.
            if ( UnitMath.isDimensionless( uv ) )
            {
                Numeric n = uv.getUnitObject();
                return BooleanExpression.of( n.isInteger() );
            }
        }

        return BooleanExpression.FALSE;
    }
}
