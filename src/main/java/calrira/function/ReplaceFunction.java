/*
 * Two-argument built-in that returns ArrayUtils.zipExpressions(x1, x2, true, NULL, NULL, env).
 */
package calrira.function;

import calrira.expr.ArrayUtils;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.NullValue;

class ReplaceFunction extends BinaryFunction2 {
    private final BuiltinFunctions builtinFunctions;

    ReplaceFunction(final BuiltinFunctions builtinFunctions,
                    final boolean pure)
            throws ExpressionException {
        super(pure);
        this.builtinFunctions = builtinFunctions;
    }

    protected Expression evaluateBinary(final Environment env,
                                        final Expression x1,
                                        final Expression x2)
            throws ExpressionException {
        // ReplaceWithOptionsFunction makes the same call, but passes its third and fourth
        // arguments where NullValue.NULL appears here.
        return ArrayUtils.zipExpressions(x1, x2, true, NullValue.NULL, NullValue.NULL, env);
    }
}
