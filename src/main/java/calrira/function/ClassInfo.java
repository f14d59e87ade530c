package calrira.function;

import calrira.expr.ArrayExpression;
import calrira.expr.Environment;
import calrira.userclass.AmbiguousMethodException;

import java.util.Enumeration;

/**
 * A named source of functions, found by name and arity or by actual arguments. The registry takes
 * these through addSource, and FunctionListMerger combines two of them.
 */
public interface ClassInfo {
    /**
     * Return the name of this ClassInfo.
     */
    public String getName();


    /**
     * Look up the function that matches the named function with the given arity.
     * The function is returned as a value of class FunctionDefinition.
     */
    public FunctionDefinition findFunction(String name, int arity, Environment env)
    throws NoSuchFunctionException;

    /**
     * An overloaded method to look up the function that matches the given arguments.
     */
    public FunctionDefinition findFunctionWithArgs(String name, ArrayExpression args, Environment env)
    throws AmbiguousMethodException;

    /**
     * Return all known functions defined on this ClassInfo.
     */
    public Enumeration getFunctions();

}
