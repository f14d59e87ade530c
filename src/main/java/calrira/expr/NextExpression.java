package calrira.expr;

import calrira.function.BuiltinFunctions;
import calrira.rewrite.Context;
import calrira.errors.InvalidNumberException;

/**
 *  Represents an Expression for continuing with another iteration of a loop.
 */
public class NextExpression extends NonterminalExpression {
    /**  The name for this class for SerializeExprVisitor. */
    public final static String NEXT_NAME = "next";

    /**
     *  The expression giving the level, if any.
     */
    private Expression levelExpression = null;
    
    /**
     *  This is the label (or null) associated with the next expression.
     */
    private String label = null;
    
    /**
     *  This is the pending next which may not be changed.
     */
    private NextException pendingNext = null;

    /**
     *  Constructs a NextExpression with no label.  
     */
    public NextExpression() {
        // With no level, one exception is built ahead of time and the same instance is thrown on
        // every evaluation.
        super(0);
        pendingNext = new NextException( this);
    }

    /**
     *  Constructs a NextExpression with the specified label.  
     */
    public NextExpression( String label) {
        // The label is passed only to the prebuilt exception; the label field stays null.
        super(1);
        pendingNext = new NextException( label, this);
        addChild( new StringExpression(label));
  }

    /**
     *  Constructs a NextExpression with the specified label and level.
     *  The level is evaluated each time this expression is evaluated.
     */
    public NextExpression( String label, Expression level) {
        // With a level, pendingNext stays null, so evaluate computes the level each time and
        // throws a fresh exception.
        super(2);
        this.label = label;
        levelExpression = level;
        
        addChild( new StringExpression(label));
        addChild( level);
    }

    public Expression evaluate(Environment env ) 
                                throws ExpressionException ,NextException {
        if (pendingNext != null)
            throw pendingNext;

        // Only the two-argument constructor sets levelExpression; the other constructors always
        // leave pendingNext set, so this line is never reached for them.
        Expression levelExp = levelExpression.evaluate(env);
        
        // Either branch throws: a next carrying its level, or a conversion error if the level is
        // not an integer.
        try {
            // Our level expression should look like an int.
            throw new NextException(label, BuiltinFunctions.toInt(levelExp),
                                  this) ; 
        }
        catch( InvalidNumberException ine) {
            // If we got here, we had an invalid expression.
            throw new ConversionException("NextExpression:  level did not evaluate to an integer: " +
                                          env.format(levelExp),
                                          levelExpression);
        }
    }    

    public boolean isConstant() {
        return false;
    }

    public boolean matches(Expression in, Context context,
                           Environment env, boolean undoBindings) {
        return this == in;
    }

    public String getOperatorName() {
        return NEXT_NAME;
    }
}
