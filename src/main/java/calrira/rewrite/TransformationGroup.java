package calrira.rewrite;

import calrira.expr.ArgumentIndexException;
import calrira.expr.BasicListExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

/** This class holds a list of transformations grouped together. */
public interface TransformationGroup {

    public String getName();

    /** Add the rule to the group.
     */
    public void addRule( TransformationRule rule );

    /** Apply this group to alter expr.  Return the new value of
     *  expr.
     */
    public Expression apply( Expression expr, Context mcState, boolean debug, boolean simplified, BasicListExpression echoTrace, Environment env ) throws ArgumentIndexException, ExpressionException;

}
