package calrira.function;

import calrira.expr.ArgumentIndexException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.StringExpression;
import calrira.rewrite.Context;

/**
 * Describes a function by its name and its definition.
 */

public class FunctionDescriptor implements Function {
    /**
     * Returned by getDescriptorName, which is what the descriptor-name builtin reports for this
     * type.
     */
    public static final String DESCRIPTOR_NAME = "FunctionDescriptor";

    private String name;
    private FunctionDefinition body;

    /**
     * Constructs a function descriptor containing a name and a definition body.
     *
     * @param name
     *            the name of the function
     * @param body
     *            the definition of the function
     */
    public FunctionDescriptor(String name, FunctionDefinition body) {
        this.name = name;
        this.body = body;
    }

    public String getName() {
        return name;
    }

    public FunctionDefinition getBody() {
        return body;
    }

    /**
     * A descriptor is already a value, so evaluating it returns the same object.
     */
    public Expression evaluate(Environment environment) {
        return this;
    }

    public int getArgumentCount() {
        return 2;
    }

    /**
     * Child 0 is the name wrapped in a new StringExpression on each call, and child 1 is the body;
     * any other index throws.
     */
    public Expression getArgument(int num) throws ArgumentIndexException {
        switch (num) {
        case 0:
            return new StringExpression(name);
        case 1:
            return body;
        default:
            throw new ArgumentIndexException("FunctionDescriptor:  requested invalid child " + num, this);
        }
    }

    public boolean isConstant() {
        return true;
    }

    /**
     * A match needs an equal name and a matching body; the name comparison throws if name is null.
     */
    public boolean matches(Expression pattern, Context context, Environment environment, boolean undoBindings) {
        if (this == pattern)
            return true;
        else if (pattern instanceof FunctionDescriptor) {
            FunctionDescriptor fd = (FunctionDescriptor) pattern;

            return name.equals(fd.getName()) && body.matches(fd.getBody(), context, environment, undoBindings);
        } else
            return false;
    }

    /** Self-identifying method. */
    public String getOperatorName() {
        return DESCRIPTOR_NAME;
    }

    /**
     * Every FunctionDefinition query and apply is passed straight through to the body, so the
     * descriptor adds nothing to how the function is called.
     */
    public int getArity() {
        return body.getArity();
    }

    public FunctionArgument2 getParameter(int index) {
        return body.getParameter(index);
    }

    public String getReturnType() {
        return body.getReturnType();
    }

    public boolean isVariadic() {
        return body.isVariadic();
    }

    public boolean isFunction() {
        return body.isFunction();
    }

    public boolean hasParameters() {
        return body.hasParameters();
    }

    public Expression apply(Environment environment, Expression args) throws ExpressionException {
        return body.apply(environment, args);
    }
}
