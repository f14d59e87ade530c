package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

/**
 * The Comparer interface can be used to compare two values.  It is used
 * by sorting algorithms.
 */

public interface Comparer
  {
  /**
   * Compares two values.
   */

  public int compare(Expression a, Expression b, Environment env,
                     Expression src) throws ExpressionException;

  } // interface Comparer
