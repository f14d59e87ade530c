package calrira.function;

import calrira.expr.Environment;
import calrira.expr.EvaluationException2;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.NullValue;

/**
 * sum[x] adds the elements of a list or enumeration; this is the one-argument form of
 * sum[x, identity].
 */
class SumFunction extends SingleArgListFunction
{
    /**
     * Held for the builtin registry and not read by this class.
     */
    private final MathFunctionSource source;

    /**
     * acceptDate only goes to the superclass.
     */
    SumFunction( MathFunctionSource source, boolean acceptDate )
    throws ExpressionException
    {
        super( acceptDate );
        this.source = source;
    }

    /**
     * Each element goes through Summator on its own.
     */
    protected Expression convertElement( Environment env, Expression element )
    throws ExpressionException, EvaluationException2
    {
        // NullValue.NULL stands in for the second argument that sum[x, identity] would otherwise
        // supply.
        return Summator.sum( element, NullValue.NULL, env );
    }
}
