/*
 * Two-argument built-in that builds its result with SelectFactory.createSelect. It passes the
 * argument, the target, null for the conversion argument and false for the last flag.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

/* package */ class ConvertFunction extends BinaryFunction2 {
    private final BuiltinFunctions builtinFunctions;

    ConvertFunction(final BuiltinFunctions builtinFunctions, final boolean pure)
            throws ExpressionException {

        super(pure);

        this.builtinFunctions = builtinFunctions;
    }

    protected Expression evaluateBinary(final Environment env,
                                        final Expression arg, final Expression toArg)
            throws ExpressionException {
        // ConvertWithArgFunction calls the same factory with its third argument where null appears
        // here.
        return SelectFactory.createSelect(arg, toArg, null, env, false);
    }
}
