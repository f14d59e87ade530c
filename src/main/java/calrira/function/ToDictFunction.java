package calrira.function;

import calrira.expr.DictUtils;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

/**
 * Calrira function "toDict", which turns a list of [key, value] pairs into a dictionary.
 */
class ToDictFunction extends SingleArgListFunction {
    /**
     * The BuiltinFunctions argument is not kept.
     */
    ToDictFunction(BuiltinFunctions builtinFunctions, boolean catchExceptions) {
        super(catchExceptions);
    }

    /**
     * The conversion itself is done by DictUtils.makeDict.
     */
    protected Expression convertElement(Environment env, Expression a) throws ExpressionException {
        // Errors from makeDict reach the caller unchanged.
        return DictUtils.makeDict(a, env);
    }
}
