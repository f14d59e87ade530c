package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.NumericValue;

/**
 * product[list] multiplies all elements of a list or enumeration with Productator; an empty list
 * gives 1 and anything that is not a list is returned as it is.
 */
class ProductFunction extends SingleArgListFunction
{
    private final MathFunctionSource source;

    ProductFunction( MathFunctionSource source, boolean acceptDate )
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
        return Productator.product( element, NumericValue.ONE, env );
    }
}
