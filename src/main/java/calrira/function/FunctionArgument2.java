package calrira.function;

import calrira.expr.Expression;

import java.util.Vector;

/** This interface represents a function argument.
 */
public interface FunctionArgument2 extends Expression {
    /**
     * Name reported for this kind of expression.
     */
    public final static String TYPE_NAME = "FunctionArgument";

    /** Returns the name of the function. */
    public String getName();

    /** Returns the description of the function. */
    public String getDescription();

    /** Returns the Vector of parameters. */
    public Vector getParameters();

    /** Get the body of the argument. */
    public Expression getBody();
}
