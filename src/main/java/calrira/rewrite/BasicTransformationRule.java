package calrira.rewrite;

import calrira.expr.ArgumentIndexException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.Rewritable;
import calrira.format.FormatOptions;

/** The basic implementation for simplistic transformation rules. */
public class BasicTransformationRule implements TransformationRule, Rewritable {

  private Expression left;

  private Expression right;

  private Expression condition;

  public BasicTransformationRule( Expression left, Expression right,
                                  Expression cond ) {
      this.left = left;
      this.right = right;
      this.condition = cond;
  }

  public String format( Environment env, int caps, FormatOptions formatOptions ) {
    // The condition is not included in either formatted form.
    return env.format(left, caps, formatOptions)+" <-> "+env.format(right, caps, formatOptions);
  }

  /** Format this rule as calrira code in a single line.  It is not to
    * be indented or have a newline at the end.
    */
  public String formatRule( Environment env ) {
    return env.format(left)+" <-> "+env.format(right);
  }

    public int getArgumentCount() {
        // The condition is a third child only when present, so the child count is 2 or 3.
        if (condition != null) return 3;
        else return 2;
    }

    /** Access the child nodes: the left side, the right side and,
     *  if present, the condition.
     */
    public Expression getArgument( int idx )
        throws ArgumentIndexException {
        if (idx == 0) return left;
        else if (idx == 1) return right;
        else if ((idx == 2) && (condition != null)) return condition;
        else throw new ArgumentIndexException("BasicTransformationRule.getChild:  Invalid child "+idx, this);
    }

    public boolean isConstant() {
        return false;
    }

    /** This is the "LHS" of the rule.
     */
    public Expression getLeft() {
        return left;
    }

    /** This accesses the "RHS" of the rule
     */
    public Expression getRight() {
        return right;
    }

    /** Can't ever be evaluated. */
    public Expression evaluate( Environment env ) throws ExpressionException {
        System.err.println("Unexpected evaluation of BasicTransformationRule");
        return this;
    }

    public boolean isAssignable() {
        return false;
    }

    /** This accesses the condition under which this rule applies */
    public Expression getCondition() {
        return condition;
    }

    /** This tests whether this expression is the same as e, by
     *  matching the left and right sides.
     */
  public boolean matches( Expression e, Context cx, Environment env, boolean undoBindings ) {
    if (this == e) {
      return true;
    } else if ((e instanceof BasicTransformationRule) &&
               left.matches( ((BasicTransformationRule)e).left,
                             cx, env, undoBindings ) &&
               right.matches( ((BasicTransformationRule)e).right,
                              cx, env, undoBindings )) {
      return true;
    }

    return false;
  }


  /** Return this operator's name. */
  public String getOperatorName() {
    return TYPE_NAME;
  }


}
