package calrira.function;

import calrira.expr.Environment;
import calrira.expr.EvaluationException2;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.NumericValue;

/**
 * expand[x] on each element; this is the one-argument form of expandPair.
 */
class ExpandFunction extends SingleArgListFunction
{
    private final MathFunctionSource source;

    ExpandFunction( MathFunctionSource source, boolean acceptDate )
    throws ExpressionException
    {
        super( acceptDate );
        this.source = source;
    }

    protected Expression convertElement( Environment env, Expression element )
    throws ExpressionException, EvaluationException2
    {
        // NumericValue.ONE is passed as the second argument that expandPair would otherwise
        // supply.
        return Expander.expand( element, NumericValue.ONE, env );
    }
}
