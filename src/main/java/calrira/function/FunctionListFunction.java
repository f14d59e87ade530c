package calrira.function;

import calrira.expr.BasicListExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;

import java.util.Enumeration;

/**
 * functions[]: a list of descriptors of all functions that can be called, each showing the name
 * and the parameters of one function.
 */
class FunctionListFunction extends ZeroArgFunction {
    /**
     * Held for the builtin registry and not read by this class.
     */
    private final BuiltinFunctions builtinFunctions;

    FunctionListFunction(final BuiltinFunctions builtinFunctions, final boolean pure) {
        super(pure);
        this.builtinFunctions = builtinFunctions;
    }

    protected Expression compute(final Environment env) {
        // Lists every source in search order, so a name may appear more than once when one source
        // hides another.
        return toList(env.getFunctionManager().listFunctions());
    }

    /**
     * Collects the descriptors of an enumeration into a list, in order.
     */
    static BasicListExpression toList(final Enumeration functions) {
        // 1 is only the starting size. A null enumeration gives an empty list.
        final BasicListExpression result = new BasicListExpression(1);
        if (functions != null) {
            while (functions.hasMoreElements())
                result.addChild((Expression) functions.nextElement());
        }
        return result;
    }
}
