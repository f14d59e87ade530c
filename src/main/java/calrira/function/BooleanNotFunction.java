package calrira.function;

import calrira.expr.BooleanExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;

/**
 * isConstant[expr]: true if the expression's value can never change, that is if it refers to no
 * variable or other changing quantity.
 */
class BooleanNotFunction extends SingleArgListFunction {
    /**
     * Held for the builtin registry and not read by this class.
     */
    private final BuiltinFunctions builtinFunctions;

    BooleanNotFunction(final BuiltinFunctions builtinFunctions, final boolean pure) {
        super(pure);
        this.builtinFunctions = builtinFunctions;
    }

    protected Expression convertElement(final Environment env, final Expression arg) {
        // The answer comes only from the expression's own isConstant; nothing is evaluated in this
        // method.
        return BooleanExpression.valueOf(arg.isConstant());
    }
}
