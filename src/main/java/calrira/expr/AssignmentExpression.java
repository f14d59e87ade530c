/*
 * Evaluates its right-hand value, stores the result into an assignable target and returns that
 * same result. It exposes target and value as two children, matches another assignment by matching
 * both children in turn, and reports its operator symbol, precedence and associativity.
 */
package calrira.expr;

import calrira.rewrite.Context;

/**
 *  Represents an Expression representing an assignment in Calrira. 
 */
public class AssignmentExpression implements Expression, OperatorExpression {
    /**
     *  Assignment name.  
     */
    public final static String ASSIGNMENT_NAME = "Assignment";

    private Assignable target;
    private Expression value;

    /**
     *  Standard constructor.  
     */
    public AssignmentExpression(Assignable target, Expression value) {
        this.target = target;
        this.value = value;
    }

    
    public Expression evaluate(Environment env) throws ExpressionException {
        // Only the value is evaluated; the target is passed unevaluated so it can receive the
        // result.
        Expression result = value.evaluate(env);

        try {
            target.assign(result, env);
        } catch (ReadOnlyException ae) {
          // Rethrow, tagged with this expression.
          throw new ReadOnlyException(ae.getMessage(), this);
        }

        return result;
    }

    public int getArgumentCount() {
        return 2;
    }

    /**
     * Index 0 is the target and index 1 the value, agreeing with getArgumentCount; any other index
     * throws.
     */
    public Expression getArgument(int n) throws ArgumentIndexException {
        if (n == 0)
            return target;
        else if (n == 1)
            return value;
        else
            throw new ArgumentIndexException("AssignmentExpression: bad child " + n, this);
    }

    public boolean isConstant() {
        // Evaluation changes the environment, so the expression is never treated as constant.
        return false;
    }
    
    public boolean matches(Expression in, Context context,
                           Environment env, boolean undoBindings) {
        if (this == in)
            return true;

        if (in instanceof AssignmentExpression) {
            AssignmentExpression o = (AssignmentExpression)in;
            int m = 0;
            boolean b = false;
             
            if (undoBindings) {
                // The mark is restored in the finally block, so bindings made by the child matches
                // are undone whether matching succeeds, fails or throws.
                m = context.saveMark();
            }

            try {


                // The value is matched only if the target matched, because && short-circuits.
                if ((target.matches(o.target, context, env, undoBindings)) &&
                    (value.matches(o.value, context, env, undoBindings))) {
                    b = true;
                }
            } finally {
                if (undoBindings) {
                    context.restoreMark(m);
                }
            }

            return b;
        }

        return false;
    }

    public String getOperatorName() {
        return ASSIGNMENT_NAME;
    } 

    public String getSymbol() {
        return " = ";
    }

    public int getPrecedence() {
        return LOWEST_PRECEDENCE_MID;
    }

    public int getAssociativity() {
        return NONE;
    }
}
