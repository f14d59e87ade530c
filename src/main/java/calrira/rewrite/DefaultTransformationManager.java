package calrira.rewrite;

import calrira.expr.ArgumentIndexException;
import calrira.expr.ArrayExpression;
import calrira.expr.BasicListExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.EvaluationException2;
import calrira.expr.NonterminalExpression;
import calrira.expr.StringExpression;

import java.util.Hashtable;
import java.util.Vector;

/** This class manages a set of transformation groups and applies
 *  and/or edits them as appropriate.
 */
public class DefaultTransformationManager implements TransformationManager {

    private Hashtable groups = new Hashtable();

    /** This is used to remember the group insertion order. */
    private Vector groupOrder = new Vector();

    /** This points to the "current" group specified by
     *  setCurrentGroup, initially the default group.
     */
    private TransformationGroup currentGroup = getGroup(DEFAULT_GROUP);

    public static final String DEFAULT_GROUP = "default";

    public static final StringExpression SIMPLIFIED_MARKER = new StringExpression("(After default simplification applied)");

    /** Create the group with the specified name, or return it if
     *  it already exists.  These groups are always retained in
     *  a TransformationManager.
     */
    public TransformationGroup getGroup( String g ) {
        // A null name means the default group; every name asked for creates a group that is kept,
        // so lookups never return null.
        if (g == null) {
            g = DEFAULT_GROUP;
        }

        TransformationGroup grp = (TransformationGroup) groups.get(g);
        if (grp == null) {
            grp = new RuleGroup(g);
            groups.put( g, grp );
            groupOrder.addElement( grp );
        }
        return grp;
    }

    /** Make this the current group. */
    public void setCurrentGroup(String grp) {
        if (grp == null) {
            grp = DEFAULT_GROUP;
        }
        this.currentGroup = getGroup(grp);
    }

    /** Retrieve the group to add transformations to. */
    public TransformationGroup getCurrentGroup() {
        return currentGroup;
    }

    /** Begin a new definition of the named group, dropping its earlier
     *  rules but keeping its place in the order of groups, and make it the
     *  current group.  A null name makes the default group current again
     *  without touching its rules.
     */
    public void removeRule( String g ) {
        if (g == null) {
            setCurrentGroup(null);
            return;
        }

        TransformationGroup old = (TransformationGroup) groups.get(g);
        TransformationGroup grp = new RuleGroup(g);
        groups.put( g, grp );
        int index = (old == null) ? -1 : groupOrder.indexOf(old);
        if (index >= 0) {
            groupOrder.setElementAt( grp, index );
        } else {
            groupOrder.addElement( grp );
        }
        this.currentGroup = grp;
    }

    /** Add the specified rule to the current group. */
    public void addRule( TransformationRule rule, Environment env )
        throws EvaluationException2 {
        // Throws before any rule is expanded if adding rules is not permitted.
        env.getSecurityHelper().checkCreateTransformRule();

        try {
            // One rule may expand into several, all added to the current group in order.
            Vector items = ListUtils.expand(rule, env);
            int max = items.size();
            for( int i=0; i<max; i++ ) {
                currentGroup.addRule((TransformationRule)items.elementAt(i) );
            }
        } catch (ArgumentIndexException ue) {
            // Expansion errors are printed and the rule is skipped rather than reported to the
            // caller.
            System.err.println("InvalidChildException when adding transformation rule.\n "+ue);
        } catch (ExpressionException ue) {
            System.err.println("EvaluationException when adding transformation rule.\n "+ue);
        }
    }


    /** Apply all transformation groups, in the order they were
     *  created, to expr and return the result.
     */
    public Expression applyCurrentGroup(Expression expr, boolean addSteps,
                                        boolean addSimplifiedStep,
                                        Environment env )
        throws ArgumentIndexException, ExpressionException {
        Expression ret = applyRules( expr, groupOrder, addSteps,
                                     addSimplifiedStep, env );

        return ret;
    }


    /** This applies the groups of rules to the expression repeatedly
     *  until it no longer changes.
     *
     *  @param groups The groups to apply, in order.
     *  @param addSteps If true, a list of the transformation steps is
     *  returned instead of the result.
     *  @param addSimplifiedStep If true, each step is paired with the
     *  rule that produced it.
     */
    private static Expression applyRules( Expression expr, Vector groups,
                                          boolean addSteps,
                                          boolean addSimplifiedStep,
                                          Environment env )
        throws ArgumentIndexException, ExpressionException {
        int numRules = groups.size();

        Expression oldValue;

        Expression ret = expr;

        // A single match state is shared across all groups and passes.
        Context cx = new BacktrackingMatchState();

        BasicListExpression echoTrace = null;
        if (addSteps) {
            echoTrace = new BasicListExpression( 1 );

            if (addSimplifiedStep) {
                NonterminalExpression simpPair = new BasicListExpression(2);

                simpPair.addChild(expr);
                simpPair.addChild(SIMPLIFIED_MARKER);
                echoTrace.addChild( simpPair );
            } else echoTrace.addChild( expr );
        }

        // Loop around till we attain a fixed point.
        do {
            oldValue = ret;

            // Try each group in turn
            for( int i=0; i<numRules; i++ ) {
                TransformationGroup group = (TransformationGroup) groups.elementAt(i);
                // Each group ends its pass at the first rule that changes the expression, so the
                // outer loop keeps going until no group changes it.
                ret = group.apply( ret, cx, addSteps, addSimplifiedStep, echoTrace, env );
            }
        } while (!oldValue.matches( ret, cx, env, true ));

        if (addSteps) {
            // With steps requested, the trace list is returned instead of the final expression.
            return echoTrace;
        }
        return ret;
    }

    /** This function applies the specified group rules to expr.
     */
    public Expression applyGroups( Expression expr, ArrayExpression groupNames,
                                   boolean addSteps, boolean addSimplifiedStep,
                                   Environment env )
        throws ArgumentIndexException, ExpressionException {
        int numNames = groupNames.getArgumentCount();

        Vector groupList = new Vector(numNames);

        boolean found = false;

        for( int i=0; i<numNames; i++ ) {
            // Each name must be a StringExpression, or a ClassCastException is thrown.
            StringExpression name = (StringExpression) groupNames.getArgument(i);

            TransformationGroup group = getGroup(name.getString());
            // getGroup creates missing groups, so this is never null here and unknown names become
            // empty groups.
            if (group != null) {
                groupList.addElement(group);
                found = true;
            }
        }

        // If we didn't match anything, then we just return the expression as is.
        if (!found) return expr;

        return applyRules( expr, groupList, addSteps,
                           addSimplifiedStep, env );
    }


    /** This function applies the specified group rules to expr.
     */
    public Expression applyGroup( Expression expr, String groupName,
                                  boolean addSteps, boolean addSimplifiedStep,
                                  Environment env )
        throws ArgumentIndexException, ExpressionException {
        Vector groupList = new Vector(1);
        TransformationGroup group = getGroup(groupName);

        if (group == null) {
            return expr;
        } else groupList.addElement(group);

        return applyRules( expr, groupList, addSteps, addSimplifiedStep, env );
    }
}
