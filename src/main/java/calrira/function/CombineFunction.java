/*
 * Two-argument built-in whose result is exactly MapFunction.map(x1, x2, env). It adds no checks or
 * conversions of its own, and any ExpressionException from map reaches the caller unchanged.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

class CombineFunction extends BinaryFunction2 {
    private final BuiltinFunctions builtinFunctions;

    CombineFunction(final BuiltinFunctions builtinFunctions,
                    final boolean pure)
            throws ExpressionException {
        super(pure);
        this.builtinFunctions = builtinFunctions;
    }

    /**
     * All of the work is delegated to MapFunction.map with the arguments in the same order.
     */
    protected Expression evaluateBinary(final Environment env,
                                        final Expression x1,
                                        final Expression x2)
            throws ExpressionException {
        return MapFunction.map(x1, x2, env);
    }
}
