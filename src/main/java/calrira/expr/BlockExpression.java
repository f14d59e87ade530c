package calrira.expr;

import calrira.rewrite.Context;

/**
 * This is essentially a decorator class used to mark an expression
 * that we should handle specially.
 */
public class BlockExpression implements Expression {
    /** 
     * The name for this class for SerializeExprVisitor. 
     */
    public final static String BLOCK_NAME = "Block";

    /**
     * The Expression to wrap.
     */
    private Expression body;

    /**
     * Standard constructor.
     */
    public BlockExpression(Expression body) {
        this.body = body;
    }
    
    public int getArgumentCount() {
        return 1;
    }

    /**
     * Only index 0 exists; it is the wrapped body.
     */
    public Expression getArgument(int i) throws ArgumentIndexException {
        if (i != 0)
            throw new ArgumentIndexException("Block: requested invalid child " + i, this);

        return body;
    }

    public Expression evaluate(Environment env) throws ExpressionException {
        // Evaluation passes straight through; the wrapper marks the body without changing its
        // value.
        return body.evaluate(env);
    }

    /**
     * A block is never constant.
     */
    public boolean isConstant() {
        return false;
    }

    public boolean matches(Expression in, Context context,
                           Environment env, boolean undoBindings) {
        // Matching is by instance only, so blocks are never treated as equal structurally.
        return this == in;
    }

    public String getOperatorName() {
        return BLOCK_NAME;
    }

}
