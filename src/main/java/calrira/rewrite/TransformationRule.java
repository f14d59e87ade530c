package calrira.rewrite;

import calrira.expr.Environment;
import calrira.expr.Expression;

/** A transformation rule to simplify expressions.
 *
 */
public interface TransformationRule extends Expression {

  /** The type name for TransformationRule */
  public final static String TYPE_NAME = "TransformationRule";

  /** Format this rule as calrira code in a single line.  It is not to
    * be indented or have a newline at the end.
    */
  public String formatRule( Environment env );

  /** This is the "LHS" of the rule. */
  public Expression getLeft();

  /** This accesses the "RHS" of the rule.
   */
  public Expression getRight();

  /** This accesses the condition under which this rule applies.
    */
  public Expression getCondition();

}
