/*
 * Reports whether a single argument is a unit value. It produces a boolean expression that is true
 * for a UnitExpression and false for every other kind of expression, with no conversion or
 * evaluation attempted.
 */
package calrira.function;

import calrira.expr.BooleanExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.EvaluationException2;
import calrira.expr.ExpressionException;
import calrira.expr.UnitExpression;

class IsUnitFunction extends SingleArgListFunction
{
    private final MathFunctionSource source;

    IsUnitFunction( MathFunctionSource source, boolean acceptDate )
    {
        super( acceptDate );
        this.source = source;
    }

    protected Expression convertElement( Environment env, Expression element )
    throws ExpressionException, EvaluationException2
    {
        return BooleanExpression.of( element instanceof UnitExpression );
    }
}
