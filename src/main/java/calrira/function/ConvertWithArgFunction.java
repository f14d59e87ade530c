/*
 * Three-argument form of ConvertFunction. It forwards arg, toArg and convArg to
 * SelectFactory.createSelect with the same false flag, so the two differ only in the third
 * argument.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

/* package */ class ConvertWithArgFunction extends TernaryFunction {
    private final BuiltinFunctions builtinFunctions;

    ConvertWithArgFunction(final BuiltinFunctions builtinFunctions,
                           final boolean pure)
            throws ExpressionException {

        super(pure);

        this.builtinFunctions = builtinFunctions;
    }

    protected Expression evaluateTernary(final Environment env,
                                         final Expression arg,
                                         final Expression toArg,
                                         final Expression convArg)
            throws ExpressionException {
        // Any exception from createSelect reaches the caller unchanged.
        return SelectFactory.createSelect(arg, toArg, convArg, env, false);
    }
}
