/*
 * Implements methods[obj]. Each element must be an object; its method table is fetched with the
 * current environment and turned into a list by FunctionListFunction.toList.
 */
package calrira.function;

import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.userclass.ObjectValue;

/**
 * methods[obj]: a list of descriptors of the methods that can be called on the object.
 */
class MethodsListFunction extends SingleArgListFunction {
    private final BuiltinFunctions builtinFunctions;

    MethodsListFunction(final BuiltinFunctions builtinFunctions, final boolean pure) {
        super(pure);
        this.builtinFunctions = builtinFunctions;
    }

    protected Expression convertElement(final Environment env, final Expression arg)
            throws ExpressionException {
        if (!(arg instanceof ObjectValue))
            throw new ConversionException("Argument to methods[obj] must be an object.", arg);
        final ClassInfo methods = ((ObjectValue) arg).getMethods(env);
        // An object with no method table still yields a result, because toList is called with null
        // rather than an error being raised.
        if (methods == null)
            return FunctionListFunction.toList(null);
        return FunctionListFunction.toList(methods.getFunctions());
    }
}
