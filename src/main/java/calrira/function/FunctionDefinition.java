package calrira.function;

import calrira.expr.Environment;

/**
 * A function that can be applied to a set of arguments.
 */
public interface FunctionDefinition extends calrira.expr.Expression {
    /**
     * The number of declared parameters. The suggester and select compare this against the number
     * of arguments supplied.
     */
    public int getArity();

    public FunctionArgument2 getParameter(int i);

    public String getReturnType();

    public boolean isVariadic();

    public boolean isFunction();

    public boolean hasParameters();

    /**
     * Apply a set of arguments to the function definition to "call" the function
     */
    public calrira.expr.Expression apply(Environment env, calrira.expr.Expression a)
    throws calrira.expr.ExpressionException;
}
