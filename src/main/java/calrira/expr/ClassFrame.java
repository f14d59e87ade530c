package calrira.expr;

import java.util.Vector;

/**
 * The frame holding the class-level variables of a class declared in a
 * program.  The variables are declared once, when the class is first
 * used; after that no new variables can be declared in it, but the
 * variables it holds can be changed.
 */
public class ClassFrame extends SecuredExpression {

    /** The name of the class. */
    private final String className;

    /** Whether variables can still be declared. */
    private boolean declarable = true;


    /**
     * @param className the name of the class whose variables this holds.
     */
    public ClassFrame(String className) {
        super(className);
        this.className = className;
    }


    /** Returns the name of the class. */
    public String getClassName() {
        return className;
    }


    /**
     * Declares a class variable with an optional constraint and initial
     * value.
     *
     * @param name the name of the variable.
     * @param constraint the constraint on its values, or null.
     * @param value the initial value, or null for none.
     * @param env the environment.
     */
    public ExpressionCollector declare(String name, Constraint constraint, Expression value,
                                       Environment env)
        throws VariableExistsException, ReadOnlyException, EvaluationException2 {
        // A vector is made only when a constraint is given; otherwise null is passed on as no
        // constraints.
        Vector constraints = null;
        if (constraint != null) {
            constraints = new Vector(1);
            constraints.addElement(constraint);
        }
        // A missing initial value is stored as NullValue.INSTANCE, not as null.
        if (value == null)
            value = NullValue.INSTANCE;
        return declareVariable(name, constraints, value, env);
    }


    /**
     * Declares a variable, while declarations are still allowed.
     */
    public ExpressionCollector declareVariable(String name, Vector constraints, Expression value,
                                               Environment env)
        throws VariableExistsException, ReadOnlyException, EvaluationException2 {
        // Checked before the superclass sees the name. After declarations end, even a new name is
        // refused, with ReadOnlyException rather than VariableExistsException.
        if (!declarable)
            throw new ReadOnlyException("Cannot declare variable " + name +
                                        " in class " + className +
                                        " after its class variables are declared.", value);
        return super.declareVariable(name, constraints, value, env);
    }


    /**
     * Sets whether variables can still be declared.  When declarations end,
     * no new variables can be created in this frame either.
     */
    public void setDeclarable(boolean declarable) {
        this.declarable = declarable;
        // The two flags must move together: this class refuses declarations, and the superclass
        // refuses creating variables.
        setAllowCreate(declarable);
    }


    /** Returns true if variables can still be declared. */
    public boolean isDeclarable() {
        return declarable;
    }
}
