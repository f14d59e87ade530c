package calrira.function;

import calrira.expr.Environment;
import calrira.expr.EvaluationException2;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.NumericValue;

/**
 * product[x] multiplies the elements of a list or enumeration; this is the one-argument form of
 * product[x, identity].
 */
class ProductFunction extends SingleArgListFunction
{
    private final MathFunctionSource source;

    ProductFunction( MathFunctionSource source, boolean acceptDate )
    throws ExpressionException
    {
        // acceptDate is handed straight to the superclass and is not read again here.
        super( acceptDate );
        this.source = source;
    }

    /**
     * Any exception from Productator.product reaches the caller unchanged, since nothing is caught
     * in this method.
     */
    protected Expression convertElement( Environment env, Expression element )
    throws ExpressionException, EvaluationException2
    {
        // NumericValue.ONE is passed as the second argument that product[x, identity] would otherwise
        // supply.
        return Productator.product( element, NumericValue.ONE, env );
    }
}
