package calrira.function;

import calrira.expr.BooleanExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.UnitExpression;
import calrira.interval.Numeric;
import calrira.units.UnitValue;

/**
 * isComplex[x]; true when the numeric part is a complex number, whatever its
 * units, and false for real and interval values and non-units.
 */
class IsComplexFunction extends SingleArgListFunction
{
    private final MathFunctionSource source;

    IsComplexFunction( MathFunctionSource source, boolean acceptDate )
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
            // Units do not matter: a complex voltage is still complex.
            return BooleanExpression.of( n.isComplex() );
        }
        return BooleanExpression.FALSE;
    }
}
