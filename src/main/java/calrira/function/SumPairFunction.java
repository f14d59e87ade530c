package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

/**
 * sum[list, identity] adds all elements of a list or enumeration with Summator, and returns the
 * given identity for an empty list, so that an empty sum can carry units.
 */
class SumPairFunction extends BinaryFunction2
{
    private final MathFunctionSource source;

    SumPairFunction( MathFunctionSource source, boolean acceptDate )
    {
        super( acceptDate );
        this.source = source;
    }

    protected Expression evaluateBinary( Environment env,
                                         Expression list,
                                         Expression identity )
    throws ExpressionException
    {
        return Summator.sum( list, identity, env );
    }
}
