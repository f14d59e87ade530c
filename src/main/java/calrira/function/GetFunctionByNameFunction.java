/*
 * Looks up a function by name and argument count in the environment's function manager. It returns
 * a FunctionDescriptor for the match, or NULL when the lookup returns null. A non-string name, an
 * unconvertible count and an ambiguous lookup all end in the same ConversionException.
 */
package calrira.function;

import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.NullValue;
import calrira.expr.StringValue;
import calrira.errors.InvalidNumberException;

/**
 * getFunction[funcname, numArgs]
 */
/* package */ class GetFunctionByNameFunction extends BinaryFunction2 {
    private final BuiltinFunctions builtinFunctions;

    GetFunctionByNameFunction(final BuiltinFunctions builtinFunctions,
                              final boolean pure)
            throws ConversionException {
        super(pure);
        this.builtinFunctions = builtinFunctions;
    }

    protected Expression evaluateBinary(final Environment env,
                                        final Expression argEx,
                                        final Expression maxArgsEx)
            throws ExpressionException {
        // Both variables are set before the try, so they are definitely assigned when the
        // RequiresArgumentsException handler builds its message.
        String funcName = null;
        int maxArgs = -1;

        try {
            // A non-string name skips the whole block and falls through to the throw at the end.
            if (argEx instanceof StringValue) {
                funcName = ((StringValue) argEx).getString();
                // If toInt throws InvalidNumberException, the empty catch below swallows it and
                // the generic ConversionException follows.
                maxArgs = BuiltinFunctions.toInt(maxArgsEx);
                final Function f = env.getFunctionManager().getFunction(funcName, maxArgs, env);

                if (f instanceof Function) {
                    return new FunctionDescriptor(funcName, f);
                } else if (f != null) {
                    env.outputln("Hmmm... getFunction[" + funcName + "," +
                            maxArgs + "] returned " + f.getClass().getName());
                }
                // A null lookup result returns NullValue.NULL rather than throwing.
                return NullValue.NULL;
            }
        } catch (final RequiresArgumentsException ame) {
            // An ambiguous lookup prints a note and then still falls through to the
            // ConversionException.
            env.outputln("Hmmm... getFunction[" + funcName + "," + maxArgs +
                    "] requires arguments to disambiguate which function you want." +
                    "  This is not yet implemented.");
        } catch (final InvalidNumberException inv) {
        }
        throw new ConversionException("Arguments to getFunction should be" +
                " [funcname, numArgs]", this);
    }
}
