package calrira.expr;

import calrira.rewrite.Context;

/**
 *  Represents an Expression for a while loop.
 */

public class WhileExpression extends NonterminalExpression {
    /**
     *  The keyword name for the while loop.  
     */
    public static final String KEYWORD = "while";

    /**
     *  The label assigned to this loop.  This label may be null if no
     *  label is assigned.
     */
    private String label;

    
    /**
     *  Construct a while loop with the specified condition and body.
     */
    public WhileExpression(Expression condition, Expression body) {
        // Child 0 is always the condition and child 1 the body; evaluate reads them by these
        // positions.
        super(2);
        addChild(condition);
        addChild(body);
        label = null;
    }
    
    
    /**
     * Construct a WhileLoop with the specified condition, body, and label.
     *
     * @param condition the condition expression of the loop
     * @param body the body expression of the loop 
     * @param label a label for the loop to be assigned, if any
     */
    public WhileExpression(Expression condition, Expression body, String label) {
        // The label, when present, is stored as a third child so it shows up in the tree, but
        // matching of next and break uses the field.
        super((label == null) ? 2 : 3);
        addChild(condition);
        addChild(body );
        this.label = label;
        if (label != null)
            addChild(new StringExpression(label));
    }


    public Expression evaluate(Environment env)
        throws ExpressionException 
    {
        Expression condition;
        Expression body;

        try {
            condition = getArgument(0);
            body = getArgument(1);
        }
        catch (ArgumentIndexException aie) {
            // This shouldn't happen in this class--the constructor
            // should guarantee that the condition and body children
            // are present.
            throw new ConversionException("WhileLoop: bad child", this);
        }
        
        // The condition is tested before the first pass, so a false condition runs the body zero
        // times.
        boolean t = ConditionEvaluator.evaluateCondition(env,
                                        condition.evaluate(env));
        
        while (t) {
            try {
                // Evaluate the body here.
                @SuppressWarnings("unused")
                Expression ignored =  body.evaluate(env);            
            }
            catch( NextException ne) {
                // look at the label and see if we match it.
                String l = ne.getLabel();        
                // An unlabeled next, or one naming this loop, ends only the current pass; the
                // condition is then re-tested. Any other label propagates to an outer loop.
                if (l == null || l.equals(label))
                    // A null label just continues this loop.
                    ;
                else 
                    throw ne;
            }
            catch( BreakException be) {
                // A break with no label, or with this loop's label, ends the loop; a break naming
                // another label is rethrown for an enclosing loop.
                String l = be.getLabel();        
                if (l == null) {
                    // That's fine--an unlabeled break just breaks this immediate loop
                    return VoidExpression.INSTANCE;
                }
                else if (l.equals(label)) {
                    // This matches our label, so it's fine; just return nil
                    return VoidExpression.INSTANCE;
                }
                else 
                    throw be;
            }

            // The condition is re-evaluated after every completed pass, including one cut short by
            // a matching next.
            t = ConditionEvaluator.evaluateCondition(env,
                                            condition.evaluate(env));

        } // end while loop

        // A while loop has no value; it yields void whether it ran or not.
        return VoidExpression.INSTANCE;
    }

    @Override
    public boolean isConstant() {
        // Its result depends on the environment and on side effects, so it is never folded as a
        // constant.
        return false;
    }
    
    @Override
    public boolean matches(Expression in, Context context,
                           Environment env, boolean undoBindings) {
        // Only the same instance matches, so two loops with identical text are not treated as
        // equal by the rewriter.
        return this == in;
    }

    @Override
    public String getOperatorName() {
        return KEYWORD;
    }
}
