package calrira.function;

/**
 *  An object that supports accepting the registration of multiple
 *  functions.
 *
 */
public interface FunctionRegistry extends ClassInfo
{
    /**
     * Registers this Function with the given name.
     */
    void register(String name, Function f);

}
