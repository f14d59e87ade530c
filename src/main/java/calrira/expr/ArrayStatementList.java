package calrira.expr;

import calrira.rewrite.Context;

/** A fixed-size list of statements.
 */
public final class ArrayStatementList implements ArrayExpression, StatementList {
    
    /** The statements in the list. */
    private final Expression[] statements;

    /** Construct an ArrayStatementList from the children of the given expression. */
    public ArrayStatementList(Expression input) {
        // The statements are copied once, so the list's length is fixed from here on.
        final int count = input.getArgumentCount();

        statements = new Expression[count];

        try {
            for (int i = 0; i < count; i++) {
                statements[i] = input.getArgument(i);
            }
        } catch (ArgumentIndexException aie) {
            // If a child cannot be read, the remaining slots stay null.
            System.out.println("Invalid child exception when creating ArrayStatementList");
        }
    }

    /** Return the value of the last statement. */
    public Expression evaluate(Environment environment) throws ExpressionException {
        // An empty list evaluates to VOID; otherwise the result is the value of the last
        // statement.
        Expression result = VoidExpression.VOID;

        int count = statements.length;
        for (int i = 0; i < count; i++) {
            result = statements[i].evaluate(environment);
        }

        return result;
    }


    /**
     * Get the number of children this has.
     *
     * @return The number of children
     */
    public int getArgumentCount() {
        return statements.length;
    }
    

    /** Return the nth element of this list.
     * @param   i   The index to get.
     */
    public Expression getArgument(int i) throws ArgumentIndexException {
        // Valid indices run from 0 to length - 1; anything else raises ArgumentIndexException.
        if (i < 0 || i >= statements.length)
            throw new ArgumentIndexException("ArrayStatementList asked for child " + i + ", highest index is " + (statements.length-1), this);

        return statements[i];
    }

    /**
     * Only existing slots can be replaced; the list never grows.
     */
    public void setElement(int i, Expression expr, Environment env)  throws ReadOnlyException {
        if (i < 0 || i >= statements.length)
            throw new ReadOnlyException("ArrayStatementList.setChild asked for child " + i + ", highest index is " + (statements.length-1), this);

        statements[i] = expr;
    }

    /**
     * Return false because this can change.
     * @return false
     */
    public boolean isConstant() {
        // Statements can be replaced through setElement, so the list is not constant.
        return false;
    }

    /**
     * Per-instance matches (used only to match the same instance of the list).
     * @return true if o is the same object as this.
     */
    public boolean matches(Expression o, Context bindings, Environment env, boolean undoBindings) {
        // Only the same instance matches.
        return (this == o);
    }

    /**
     * Return the operator name-- provided for debugging only
     */
    public String getOperatorName() {
        return "Statements";
    }

    /**
     * The hash comes from ArrayUtils so that it agrees with the element-wise equals below.
     */
    public int hashCode() {
        return ArrayUtils.hashCode2(this);
    }


    public boolean equals(Object other) {
        // Any ArrayExpression with equal elements is equal, not only another ArrayStatementList.
        if (!(other instanceof ArrayExpression))
            return false;

        return ArrayUtils.equals(this, (ArrayExpression) other);
    }

    public void reset() {
        // Nothing to do
    }


    /**
     * Returns an enumerator over the statements of this list.
     *
     * @param env The environment
     */
    public ExpressionEnumerator getEnumeration(Environment env) throws ExpressionException {
        return new ArrayEnumerator(this);
    }


}
