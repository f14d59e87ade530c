package calrira.rewrite;

import calrira.expr.ArgumentIndexException;
import calrira.expr.BasicListExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.NonterminalExpression;

import java.util.Vector;

/** This class holds a sequence of transformation rules.  It edits an
 *  expression.
 */
public class RuleGroup implements TransformationGroup {

    // The name of this group of rules
    private String name;

    private final static boolean DEBUG = false;


    /** A list of TransformationRules */
    private Vector rules;

    public RuleGroup( String name ) {
        this.name = name;
        rules = new Vector();
    }

    public String getName() {
        return name;
    }

    /** Add the rule to the group.
     */
    public void addRule( TransformationRule rule ) {
        rules.addElement( rule );
    }

    /** Apply this group's rules to transform the expression.  The
     *  first rule that changes the expression ends the pass.
     *  @param expr This is the expression to transform
     *  @param mcState This class is used to match() against.
     *  @param debug If true, transformations are added to echoTrace.
     *  @param simplified If true, each step is added to echoTrace
     *  paired with the rule that produced it.
     *  @param echoTrace The list that steps are added to.
     */
    public Expression apply( Expression expr,
                             Context mcState,
                             boolean debug, boolean simplified,
                             BasicListExpression echoTrace,
                             Environment env )
        throws ArgumentIndexException, ExpressionException {
        int numRules = rules.size();

        Expression ret = expr;

        // Try each rule in turn
        for( int i=0; i < numRules; i++ ) {
            TransformationRule rule = (TransformationRule) rules.elementAt(i);

            Expression lhs = rule.getLeft();
            Expression cond = rule.getCondition();
            Expression rhs = rule.getRight();

            Expression oldRet = ret;

            // Bindings made while applying the rule are undone afterwards.
            int mark = mcState.markBindings();
            try {
                // applyRule returns the same object when nothing changed, which the identity test
                // below relies on.
                ret = ListUtils.applyRule( ret, lhs, rhs, cond, env, mcState );
            } finally {
                // Runs even if applyRule throws, so bindings from one rule never leak into the
                // next rule or pass.
                mcState.resetBindings( mark );
            }


            // Change is detected by reference, so a rule that rebuilds an equal expression still
            // counts as a change and ends the pass.
            if (oldRet != ret) {
                // The rule changed the expression; record the step
                // if requested and return.
                if (debug) {
                    if (simplified)  {
                        // Each trace entry becomes a two-element list of the result and the rule
                        // that produced it.
                        NonterminalExpression simpPair = new BasicListExpression(2);

                        simpPair.addChild(ret);
                        simpPair.addChild(rule);
                        echoTrace.addChild( simpPair );
                    } else {
                        echoTrace.addChild( ret );
                    }
                }

                return ret;
            }
        }

        return ret;
    }

}
