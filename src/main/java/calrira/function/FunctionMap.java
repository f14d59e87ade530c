package calrira.function;

/**
 * A ClassInfo whose table of functions can be added to.
 */
public interface FunctionMap extends ClassInfo {

    /**
     * Adds a function under the given name. Several functions may share a name when they take
     * different numbers of arguments.
     */
    public void addFunction(String name, FunctionDefinition function);
}
