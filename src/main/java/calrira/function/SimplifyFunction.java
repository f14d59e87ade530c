package calrira.function;

import calrira.expr.Environment;
import calrira.expr.EvaluationException2;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.NullValue;

/**
 * simplify[x] on each element; this is the one-argument form of simplifyPair.
 */
class SimplifyFunction extends SingleArgListFunction
{
    private final MathFunctionSource source;

    SimplifyFunction( MathFunctionSource source, boolean acceptDate )
    throws ExpressionException
    {
        super( acceptDate );
        this.source = source;
    }

    protected Expression convertElement( Environment env, Expression element )
    throws ExpressionException, EvaluationException2
    {
        // NullValue.NULL stands in for the second argument that simplifyPair would otherwise
        // supply.
        return Simplifier.simplify( element, NullValue.NULL, env );
    }
}
