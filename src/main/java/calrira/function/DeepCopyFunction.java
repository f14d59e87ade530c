package calrira.function;

import calrira.expr.DeepCopyable;
import calrira.expr.Environment;
import calrira.expr.Expression;

/**
 * deepCopy[x]: a copy of a list, dictionary or other container, with the containers inside it
 * copied as well. A value that cannot be copied is returned as it is.
 */
class DeepCopyFunction extends SingleArgListFunction {
    /**
     * Held for the builtin registry and not read by this class.
     */
    private final BuiltinFunctions builtinFunctions;

    /** How many levels of nested containers are copied; a negative depth means all of them. */
    private static final int MAX_DEPTH = -1;

    DeepCopyFunction(final BuiltinFunctions builtinFunctions, final boolean pure) {
        super(pure);
        this.builtinFunctions = builtinFunctions;
    }

    /**
     * A value that is not DeepCopyable comes back as the same object, not as a copy. MAX_DEPTH of
     * -1 asks deepCopy for every nesting level.
     */
    protected Expression convertElement(final Environment env, final Expression arg) {
        if (arg instanceof DeepCopyable)
            return ((DeepCopyable) arg).deepCopy(MAX_DEPTH);
        return arg;
    }
}
