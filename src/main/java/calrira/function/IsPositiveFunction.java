/*
 * Answers isPositive[x] for one element by reading the sign of a dimensionless CalriraNumber, so
 * the test returns a boolean and does not raise a conversion error.
 */
package calrira.function;

import calrira.expr.BooleanExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.UnitExpression;
import calrira.interval.CalriraNumber;
import calrira.interval.Numeric;
import calrira.units.UnitMath;
import calrira.units.UnitValue;

class IsPositiveFunction extends SingleArgListFunction
{
    private final MathFunctionSource source;

    IsPositiveFunction( MathFunctionSource source, boolean acceptDate )
    {
        super( acceptDate );
        this.source = source;
    }

    protected Expression convertElement( Environment env, Expression element )
    throws ExpressionException
    {
        // A non-unit, a value with dimensions, or a non-CalriraNumber all give false.
        if ( element instanceof UnitExpression )
        {
            final UnitValue uv = ((UnitExpression) element).getUnit();
            if ( UnitMath.isDimensionless( uv ) )
            {
                Numeric n = uv.getUnitObject();
                // This test guards the cast on the next line, so a Numeric of another kind never
                // reaches it and falls through to FALSE.
                if ( n.isCalriraNumber() )
                {
                    CalriraNumber fn = (CalriraNumber) n;
                    // Example: 5 has signum 1 and gives TRUE; 0 has signum 0 and gives FALSE, as
                    // does any negative value.
                    return BooleanExpression.of( fn.signum() > 0 );
                }
            }
        }
        return BooleanExpression.FALSE;
    }
}
