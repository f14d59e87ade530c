package calrira.rewrite;

import calrira.expr.ArgumentIndexException;
import calrira.expr.ArrayExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.EvaluationException2;

/** This class manages a set of transformation groups and applies
 *  and/or edits them as appropriate.
 */
public interface TransformationManager {

  /** Create the group with the specified name, or return it if
   *  it already exists.
   */
  public TransformationGroup getGroup( String g );

  /**
   * A null name selects the default group.
   */
  public void setCurrentGroup( String grp );

  public TransformationGroup getCurrentGroup();


  /** Add the specified rule to the transformation manager */
  public void addRule( TransformationRule rule, Environment env )
      throws EvaluationException2;

  /** Apply the transformation groups to transform the expression.
   */
  public Expression applyCurrentGroup( Expression expr, boolean addSteps, boolean addSimplifiedStep, Environment env ) throws ArgumentIndexException, ExpressionException;

  /** Apply the group with the specified name to transform the
   *  expression.
   */
  public Expression applyGroup( Expression expr, String groupName, boolean addSteps, boolean addSimplifiedStep, Environment env ) throws ArgumentIndexException, ExpressionException;

  /** Apply the groups whose names are in the ArrayExpression to
   *  transform the expression.
   */
  public Expression applyGroups( Expression expr, ArrayExpression groupNames, boolean addSteps, boolean addSimplifiedStep, Environment env ) throws ArgumentIndexException, ExpressionException;

  /** Begin a new definition of the named group: its earlier rules are
   *  removed and the rules added next go to it.  A null name ends such a
   *  definition: the rules added next go to the default group again, whose
   *  rules are kept.
   */
  public void removeRule( String groupName );
}
