package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.NumericValue;

/**
 * sum[list] adds all elements of a list or enumeration with Summator, so their units must
 * agree; an empty list gives 0 and anything that is not a list is returned as it is.
 */
class SumFunction extends SingleArgListFunction
{
    private final MathFunctionSource source;

    SumFunction( MathFunctionSource source, boolean acceptDate )
    {
        super( acceptDate );
        this.source = source;
    }

    /**
     * Not listable: the whole list is the one element.
     */
    protected Expression convertElement( Environment env, Expression element )
    throws ExpressionException
    {
        return Summator.sum( element, NumericValue.ZERO, env );
    }
}
