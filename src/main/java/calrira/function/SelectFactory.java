/*
 * Chooses a select implementation by the type of the second argument. A string gives substring
 * filtering, a regular expression gives pattern filtering, and a function definition gives
 * predicate filtering. Each result is wrapped by ExpressionUtils.adapt against the first argument,
 * which must be enumerable. The third argument is passed through as the extra argument.
 */
package calrira.function;

import calrira.expr.ConversionException;
import calrira.expr.EnumerableExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionUtils;
import calrira.expr.RegexpExpression;
import calrira.expr.StringValue;

/**
 *  A class that creates a select function for use in lists and enumerations.
 */
public class SelectFactory {
    /**
     * Creates an appropriate select function for the given arguments.
     */
    public static Expression createSelect(Expression a, Expression b,
                Expression c, Environment env, boolean keepMatches) 
        throws ExpressionException {
        
        // A string or pattern with a non-enumerable first argument is not rejected here; it falls
        // through to the checks below.
        if (b instanceof StringValue) {
            String name = ((StringValue)b).getName();
            if (a instanceof EnumerableExpression) {
              return ExpressionUtils.adapt(new SelectStringFunction((EnumerableExpression)a, 
                                           name, c, keepMatches), (EnumerableExpression)a, env);
              
            }
        }
        if (b instanceof RegexpExpression) {
            RegexpExpression re = (RegexpExpression)b;
            if (a instanceof EnumerableExpression) {
              return ExpressionUtils.adapt(new SelectPatternFunction((EnumerableExpression)a, 
                                           re, c, keepMatches), (EnumerableExpression)a, env);
              
            }
        }
        
        // Any remaining second argument must be a function, and the error otherwise names that
        // second argument.
        if (!(b instanceof FunctionDefinition)) {
          throw new ConversionException( 
                "Second argument to select/remove must be an anonymous function or a regular expression.", b);
        }
        
        FunctionDefinition fd = (FunctionDefinition)b;
        if (a instanceof EnumerableExpression) {
          return ExpressionUtils.adapt(new SelectExpressionFunction((EnumerableExpression)a, 
                                       fd, c, keepMatches, env),  
                                       (EnumerableExpression)a, env);
        }
        
        // Reached only when the second argument is a function but the first is not enumerable.
        throw new ConversionException( "First argument to select must be a list or enumeration.", a );
    }
}
