/*
 * Three-argument built-in that coerces its first argument to a list expression. It returns
 * ArrayUtils.sliceLength of that list with the start and length arguments.
 */
package calrira.function;

import calrira.expr.ArrayExpression;
import calrira.expr.ArrayUtils;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

class IfFunction extends TernaryFunction {
    private final BuiltinFunctions builtinFunctions;

    IfFunction(final BuiltinFunctions builtinFunctions,
               final boolean pure)
            throws ExpressionException {
        super(pure);
        this.builtinFunctions = builtinFunctions;
    }

    protected Expression evaluateTernary(final Environment env,
                                         final Expression arrEx,
                                         final Expression startEx,
                                         final Expression lengthEx)
            throws ExpressionException {
        final ArrayExpression arr = ArrayUtils.toListExpression(arrEx, env);

        // ForFunction passes an end bound to slice instead; DoFunction uses the matching
        // removeLength call with a length argument.
        return ArrayUtils.sliceLength(arr, startEx, lengthEx, env);
    }
}
