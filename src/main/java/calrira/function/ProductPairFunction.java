package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

/**
 * product[list, identity] multiplies all elements of a list or enumeration with Productator, and returns the
 * given identity for an empty list, so that an empty product can carry units.
 */
class ProductPairFunction extends BinaryFunction2
{
    private final MathFunctionSource source;

    ProductPairFunction( MathFunctionSource source, boolean acceptDate )
    {
        super( acceptDate );
        this.source = source;
    }

    protected Expression evaluateBinary( Environment env,
                                         Expression list,
                                         Expression identity )
    throws ExpressionException
    {
        return Productator.product( list, identity, env );
    }
}
