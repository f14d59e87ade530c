package calrira.expr;

/**
 * This base class automatically caches the result of evaluate() so
 * subsequent calls do not need to recompute their values.  It is not
 * for use with side-effect-rich expressions :)
 *
 */
public abstract class CachedExpression extends NonterminalExpression {
    
    /**
     * There has been no check to see if the entire expression is constant.
     * This means that this expression and all of its children must be
     * checked to see if they are constant.
     */
    private static final byte STATE_UNKNOWN = 0;

    /**
     * This expression is not constant.  We know that this expression and
     * all of its children are not constant.
     */
    private static final byte STATE_NOT_CONSTANT = 1;

    /**
     * This expression is constant.  We know that this expression and all of
     * its children are constant.
     */
    private static final byte STATE_CONSTANT = 2;

    /**
     * The state of whether this expression is constant or not.
     */
    private byte evalState = STATE_UNKNOWN;
    
    /**
     * The cached result of evaluate().  It may be null.
     */
    private Expression cachedResult = null;

    
    /**
     * Constructor.
     */
    public CachedExpression (int c) {
        super (c);
    }

    
    /**
     * Add a child to the end of this object's list of children.
     *
     * @param child The new child to add.
     */
    public void addChild(Expression child) {
        super.addChild(child);
        // This runs after the parent has stored the child, so the next constant check sees the new
        // child.
        invalidateCache();
    }


    /**
     * Set a child by index.  The previous child is replaced.
     *
     * @param i The index of the child, from 0...size-1
     * @param child The new child to set.
     */
    public void setChild(int i, Expression child) {
        super.setChild(i, child);
        invalidateCache();
    }


    /**
     * Insert a child by index.  The new child is inserted at the index
     * specified.
     *
     * @param i The index of the child, from 0...size
     * @param child The new child to insert.
     */
    public void insertChild(int i, Expression child) {
        super.insertChild(i, child);
        invalidateCache();
    }

    
    
    /** 
     * Invalidates the cached result so future calls to evaluate() will
     * not find the cached value, and instead will re-compute it.  This is
     * automatically called every time any child of this object is added or
     * modified.
     */
    protected void invalidateCache() {
        // Both fields are reset together. A state left at constant would let evaluate() return a
        // result computed from the old children.
        cachedResult = null;
        evalState = STATE_UNKNOWN;
    }
    
    
    /**
     * Returns the value of the expression, using the cached value if the
     * expression has already been evaluated.
     *
     * @param env The Environment to use for the evaluation
     * @return The result of the evaluation
     * @exception ExpressionException Generalized exception during evaluation
     * @see calrira.expr.Expression#evaluate
     */
    public Expression evaluate(Environment env) throws ExpressionException {
        // A stored result is reused only after the constant check has passed. A non-constant or
        // unchecked expression recomputes on every call, and a null result is never treated as a
        // cache hit.
        if ((evalState == STATE_CONSTANT) && (cachedResult != null)) {
            return cachedResult;
        }
        
        // The result is stored before the constant check, so once the state becomes constant the
        // next call returns this same object.
        cachedResult = evaluateUncached(env);

        // The constant check runs at most once per invalidation. The state then stays fixed until
        // a child is added or replaced.
        if (evalState == STATE_UNKNOWN) {
            updateConstantState();
        }

        return cachedResult;
    }

    
    /**
     * This method is called for non-cached values.  Subclasses should
     * implement this rather than evaluate().
     *
     * @param env The Environment to use for the evaluation
     * @return The result of the evaluation
     * @exception ExpressionException Generalized exception during evaluation
     * @see #evaluate(calrira.expr.Environment)
     */
    protected abstract Expression evaluateUncached(Environment env)
        throws ExpressionException;
    
    
    /**
     * Updates the constant state field, or prints the exception if there is
     * a mistake with argument bounds.
     */
    private void updateConstantState() {
        if (evalState != STATE_UNKNOWN) {
            return;
        }

        // An expression with no arguments ends up marked constant, because the loop has nothing to
        // reject.
        int count = getArgumentCount();
        
        try {
            for (int i=0; i<count; i++) {
                Expression arg = getArgument(i);
                // A null child counts as non-constant. The first non-constant child ends the scan.
                if ((arg == null) || (! (arg.isConstant()) )) {
                    evalState = STATE_NOT_CONSTANT;
                    return;
                }
            }
            evalState = STATE_CONSTANT;
        }
        catch (ArgumentIndexException e) {
            // This should never happen.
            System.out.println(e);
        }
    }

    
    /**
     * Returns true if this expression is guaranteed to be constant.
     * @return true if this class and all of its children are constant.
     */
    public boolean isConstant() {
        // This can trigger the same lazy check as evaluate(), so either call fills in the state.
        if (evalState == STATE_UNKNOWN) {
            updateConstantState();
        }
        
        if (evalState == STATE_CONSTANT) {
            return true;
        } else {
            return false;
        }
    }
}
