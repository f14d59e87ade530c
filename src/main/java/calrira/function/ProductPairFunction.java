package calrira.function;

import calrira.expr.Environment;
import calrira.expr.EvaluationException2;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

/**
 * Two-argument product; both arguments are passed through to Productator without any conversion.
 */
class ProductPairFunction extends BinaryFunction
{
    private final MathFunctionSource source;

    ProductPairFunction( MathFunctionSource source, boolean acceptDate )
    throws ExpressionException
    {
        // acceptDate is only passed to the superclass.
        super( acceptDate );
        this.source = source;
    }

    /**
     * arg1 and arg2 fill the same two slots that ProductFunction fills with the element and
     * NumericValue.ONE, so their order matters.
     */
    protected Expression evaluateBinary( Environment env,
                                         Expression arg1,
                                         Expression arg2 )
    throws ExpressionException, EvaluationException2
    {
        // Exceptions from Productator propagate unchanged; nothing is caught here.
        return Productator.product( arg1, arg2, env );
    }
}
