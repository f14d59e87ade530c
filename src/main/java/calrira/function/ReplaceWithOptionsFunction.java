/*
 * Four-argument built-in that forwards its arguments to ArrayUtils.zipExpressions with the flag
 * set to true. The third and fourth arguments take the places that ReplaceFunction fills with
 * NullValue.NULL.
 */
package calrira.function;

import calrira.expr.ArrayUtils;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

class ReplaceWithOptionsFunction extends FourArgFunction {
    private final BuiltinFunctions builtinFunctions;

    ReplaceWithOptionsFunction(final BuiltinFunctions builtinFunctions,
                               final boolean pure)
            throws ExpressionException {
        super(pure);
        this.builtinFunctions = builtinFunctions;
    }

    protected Expression doFourArgs(final Environment env,
                                    final Expression x1,
                                    final Expression x2,
                                    final Expression x3,
                                    final Expression x4)
            throws ExpressionException {
        // Argument order matters: x3 goes fourth and x4 fifth, right after the true flag.
        return ArrayUtils.zipExpressions(x1, x2, true, x3, x4, env);
    }
}
