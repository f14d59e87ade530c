package calrira.function;

import calrira.expr.BooleanExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.UnitExpression;

/**
 * isUnit[x]; true when x is a numeric quantity, with or without dimensions (5, 3 m and 2 s are
 * all units), and false for strings, lists and other expressions.
 */
class IsUnitFunction extends SingleArgListFunction
{
    private final MathFunctionSource source;

    IsUnitFunction( MathFunctionSource source, boolean acceptDate )
    {
        super( acceptDate );
        this.source = source;
    }

    protected Expression convertElement( Environment env, Expression element )
    throws ExpressionException
    {
        return BooleanExpression.of( element instanceof UnitExpression );
    }
}
