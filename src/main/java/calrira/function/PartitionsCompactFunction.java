/*
 * Evaluates partitionsCompact[max, sortFlag] by converting the first argument to an int,
 * evaluating the second as a boolean condition, and returning a new
 * PartitionNumbers.PartitionEnumerator as the result expression. Its second constructor flag is
 * true here, where PartitionsFunction passes false.
 */
package calrira.function;

import calrira.errors.InvalidNumberException;
import calrira.expr.ConversionException;
import calrira.expr.ConditionEvaluator;
import calrira.expr.Environment;
import calrira.expr.EvaluationException2;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

class PartitionsCompactFunction extends BinaryFunction
{
    private final MathFunctionSource source;

    PartitionsCompactFunction( MathFunctionSource source, boolean acceptDate )
    throws ExpressionException
    {
        super( acceptDate );
        this.source = source;
    }

    protected Expression evaluateBinary( Environment env,
                                         Expression arg1,
                                         Expression arg2 )
    throws ExpressionException, EvaluationException2
    {
        try
        {
            final int maxVal = BuiltinFunctions.toInt( arg1 );
            // Evaluated only after the int conversion succeeds; only InvalidNumberException is
            // caught below, so a failure here propagates with its own type and message.
            final boolean sortByMostDupes = ConditionEvaluator.evaluateCondition( env, arg2 );
            return new PartitionNumbers.PartitionEnumerator( maxVal, true, sortByMostDupes );
        }
        catch ( InvalidNumberException iee )
        {
            throw new ConversionException( "First argument to partitionsCompact must be a dimensionless positive integer", arg1 );
        }
    }
}
