package calrira.function;

import calrira.errors.ConformanceException;
import calrira.expr.AddExpression;
import calrira.expr.ArgumentIndexException;
import calrira.expr.ArrayExpression;
import calrira.expr.BasicListExpression;
import calrira.expr.ConformanceEvaluationException;
import calrira.expr.Environment;
import calrira.expr.EnumerableExpression;
import calrira.expr.Expression;
import calrira.expr.ExpressionEnumerator;
import calrira.expr.ExpressionException;
import calrira.expr.NumericEvaluationException;
import calrira.interval.NumericException;

public class Summator
{
    /**
     * Something neither array nor enumerable is treated as a single term and returned as it is.
     */
    public static Expression sum(Expression source, Expression identity, Environment env)
      throws ExpressionException, ArgumentIndexException
    {
        if (source instanceof ArrayExpression)
            return sumList((ArrayExpression)source, identity, env);
        else if (source instanceof EnumerableExpression)
            return sumEnum((EnumerableExpression)source, identity, env);
        else
            return source;
    }

    private static Expression sumList(ArrayExpression source, Expression identity, Environment env)
      throws ExpressionException, ArgumentIndexException
    {
        int numArgs = source.getArgumentCount();

        // An empty list gives the identity, and one element is returned without evaluating any
        // addition.
        if (numArgs == 0)
            return identity;
        else if (numArgs == 1)
            return source.getArgument(0);
        else
        {
            try
            {
                Expression result = AddExpression.combineTerms(source, env);
                return result.evaluate(env);
            }
            catch (ConformanceException ce)
            {
                // Conformance failures, such as adding values of unlike units, are rewrapped with
                // the source expression attached.
                throw new ConformanceEvaluationException("Summator.sumList: error in summation",
                                          ce, source, env);
            }
            catch (NumericException ne)
            {
                throw new NumericEvaluationException(ne.getMessage(), source);
            }
        }
    }


    private static Expression sumEnum(EnumerableExpression source, Expression identity, Environment env)
      throws ExpressionException, ArgumentIndexException
    {
        ExpressionEnumerator ee = null;

        try
        {
            ee=source.getEnumeration(env);

            BasicListExpression tempList = null;
            int tempListSize = 0;
            Expression cur;
            Expression result = null;

            // Summing in batches of 1000 keeps the term list bounded for long or unbounded
            // enumerations.
            while ((cur = ee.getNext(env)) != null)
            {
                // If the temp list is null then create it.  If we already have a sub-sum
                // (result is not null), then add it to the temp list to be summed with all
                // others, then set it back to null.
                if (tempList == null)
                {
                    tempList = new BasicListExpression(1);
                    // The running sum is carried in as the first term of the next batch, so it is
                    // included in the later total.
                    if (result != null)
                    {
                        tempList.addChild(result);
                        result = null;   // Is this redundant?
                    }
                }

                // Add the current element to the temporary list of elements to sum.
                tempList.addChild(cur);
                tempListSize++;

                if (tempListSize == 1000)
                {
                    // Replace the result with the sum evaluated from the tempList.
                    Expression temp = AddExpression.combineTerms(tempList, env);
                    result = temp.evaluate(env);

                    tempList = null;
                    tempListSize = 0;
                }
            }

            // Make sure we empty all of the stragglers out
            if (tempList != null)
            {
                // The final partial batch already contains the previous running sum, so its total
                // is the full result.
                Expression temp = AddExpression.combineTerms(tempList, env);
                result = temp.evaluate(env);
            }

            // If it's null, then it was an empty enumaration, so return the identity.
            if (result == null)
                result = identity;

            return result;
        }
        catch (ConformanceException ce)
        {
            throw new ConformanceEvaluationException("Summator.sumEnum: error in summation",
                                      ce, source, env);
        }
        catch (NumericException ne)
        {
            throw new NumericEvaluationException(ne.getMessage(), source);
        }
        finally
        {
            if (ee != null)
            {
                // The enumerator is always released, including when summation throws.
                ee.dispose();
            }
        }
    }
}
