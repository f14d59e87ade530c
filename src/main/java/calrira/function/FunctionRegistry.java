package calrira.function;

import calrira.expr.ArrayExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.userclass.ObjectValue;

import java.util.Enumeration;

/**
 *  An object that supports accepting the registration of multiple
 *  functions.
 *
 * A class that manages access and lookup of functions.
 */
public interface FunctionRegistry extends ClassInfo
{
    /**
     * Registers this Function with the given name.
     */
    void register(String name, Function f);

    /**
     * Find a particular function already defined in the function manager.
     */
    public FunctionDefinition findFunction(String name, int arity, Environment env)
    throws NoSuchFunctionException;


    /**
     * Apply the function named "name" to the given arguments.
     */
    public Expression evaluateCall(String name,
                                   Environment env,
                                   ArrayExpression parameters,
                                   ObjectValue scope,
                                   boolean allowTailCall,
                                   Visitor visitor)
    throws ExpressionException;

    /**
     * Apply a particular function directly.  The function is a function
     * definition, not the name of a function.
     */
    public Expression applyFunction(FunctionDefinition exp,
                                    Environment env,
                                    Expression parameters,
                                    boolean allowTailCall,
                                    ObjectValue scope,
                                    boolean constrainScope)
    throws ExpressionException;


    /**
     * Adds a new source of functions and methods to the function registry.
     */
    public void addSource(ClassInfo source, boolean shadow);


    /**
     * Resets the function manager.
     */
    public void reset();


    /**
     * Look up the ClassInfo object by its name.
     */
    public ClassInfo findSource(String name);

    /**
     * Get and set the current scope for lookup.
     */
    public ObjectValue getCurrentScope();
    /**
     * Sets the scope that getCurrentScope returns. The default scope has its own accessor.
     */
    public void setCurrentScope(ObjectValue o);

    /**
     * Return the default scope for lookup.
     */
    public ObjectValue getDefaultScope();


    /**
     * List the functions, e.g. for presentation to the user.
     */
    public Enumeration listFunctions();

    /**
     * Find the function with the given name that takes the given number of arguments, as a value
     * that can be passed around. Returns null if there is none.
     * @throws RequiresArgumentsException if several functions of that name take that many
     *         arguments, so only the arguments themselves could choose between them.
     */
    public Function getFunction(String name, int arity, Environment env)
    throws RequiresArgumentsException;
}
