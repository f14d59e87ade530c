package calrira.function;

import calrira.expr.ArgumentIndexException;
import calrira.expr.ArrayExpression;
import calrira.expr.ArrayUtils;
import calrira.expr.BasicListExpression;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ListExpression;
import calrira.expr.StringValue;

class MapFunction
{
    /**
     * Accepts either a function name or a function value, and converts the data to a list first in
     * both cases.
     */
    public static Expression map(Expression functionName, Expression dataExpr, Environment env)
      throws ConversionException, ExpressionException
    {
        if (functionName instanceof StringValue)
        {
            String name = ((StringValue) functionName).getString();
            ArrayExpression array = ArrayUtils.toListExpression(dataExpr, env);
            return map(name, array, env);
        }
        else if (functionName instanceof Function)
        {
            Function function = (Function) functionName;
            ArrayExpression array = ArrayUtils.toListExpression(dataExpr, env);
            return map(function, array, env);
        }

        // Any other kind of function argument is rejected, and the message names the operator
        // types of both arguments.
        throw new ConversionException("MapFunction:  Arguments should be [Function, data].  Encountered unsupported types: [" +
          functionName.getOperatorName() + ", " + dataExpr.getOperatorName() + "] which are not supported yet.", dataExpr);
    }

    public static Expression map(Function function, ArrayExpression array, Environment env)
      throws ConversionException, ExpressionException
    {
        // Each element becomes one call, and the results keep the input order.
        int num = array.getArgumentCount();
        ListExpression ret = new BasicListExpression(num);
        FunctionRegistry fm = env.getFunctionManager();
        Expression cur;
        int args = function.getParameterCount();

        try
        {
            for (int i=0; i<num; i++)
            {
                cur = array.getArgument(i);

                // If this is an array and our function expects less than
                // said array has elements, append the extra elements to
                // the final argument.
                if ((cur instanceof ArrayExpression) &&
                    (cur.getArgumentCount() > args))
                {
                    BasicListExpression newList = new BasicListExpression(args);

                    // A one-parameter function receives the whole element array as its single
                    // argument.
                    if (args == 1)
                    {
                        newList.addChild(cur);
                    }
                    else  // args != 1
                    {
                        // Copy over all args but the last, then for the last one,
                        // slice from the array.
                    	for (int j=0; j<args-1; j++)
                    	   newList.addChild(cur.getArgument(j));

                        // Always true on this branch, since args is not 1 and the array holds more
                        // than args elements.
                        if (args >= 1)
                        {
                            // The slice runs from args-1 to the length of this element.
                            Expression slice = ArrayUtils.sliceRange((ArrayExpression)cur,
                                                                     args-1, cur.getArgumentCount(), env);
                            newList.addChild(slice);
                        }
                    }

                    // Arrays no longer than the parameter count, and non-arrays, pass through as
                    // they are.
                    cur = newList;
                }

                Expression result = fm.applyFunction(function, env, cur, true,
                                                              null, false);

                ret.addChild(result);
            }
        }
        catch (ArgumentIndexException aie)
        {
            // An index failure prints a message and returns null rather than throwing, so callers
            // must handle a null result.
            env.outputln("Unexpected InvalidChildException in MapFunction.map.");
            return null;
        }

        return ret;
    }

    public static Expression map(String functionName, ArrayExpression array, Environment env)
      throws ConversionException, ExpressionException
    {
        // Try to get the function.  TODO - fix this for functions requiring disambiguation
        // (for example, so that you can map over a list and have it call user-defined functions,
        // using the first argument as the predicate for the appropriate form.)

        if (array.getArgumentCount() == 0)
            return new BasicListExpression(0);   // Empty list in, empty list out.

        // The function is chosen by the argument count of the first element alone, so elements of
        // another shape may not match it.
        int args = array.getArgument(0).getArgumentCount();
        FunctionRegistry fm = env.getFunctionManager();
        Function function = null;

        try
        {
            function = fm.getFunction(functionName, args, env);
        }
        catch (RequiresArgumentsException rae)
        {
            // Overloads that need disambiguation by argument type print a message and give null.
            env.outputln("MapFunction:  Functions requiring disambiguation by arguments is not supported yet.");
            return null;
        }

        if (function == null)
            throw new ConversionException("MapFunction:  No function found named '" +
              functionName + "' with " + args + " arguments.", array);

        return map(function, array, env);
    }
}
