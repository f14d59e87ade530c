package calrira.function;

/**
 * A callable function: what a function source registers under a name, what the function manager
 * finds for a call, and what a call site may keep once it has been resolved.
 */
public interface Function extends FunctionValue {

    /**
     * Number of parameters the function declares.
     */
    default int getParameterCount() {
        // Defaults to the arity; override only where the declared parameter count differs from it.
        return getArity();
    }

    /**
     * True if the same arguments always give the same result, so that a call with constant
     * arguments may keep its first result. Functions are not assumed to be so.
     */
    default boolean isDeterministic() {
        // With false, no call result is kept unless the function overrides this.
        return false;
    }
}
