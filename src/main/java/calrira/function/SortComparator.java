/*
 * Orders two values for sorting by delegating to the three-way value comparison, turning its
 * failures into conversion errors.
 */
package calrira.function;

import calrira.interval.IncomparableException;
import calrira.errors.ComparisonException;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ThreeWayComparison;

public class SortComparator implements Comparer {

  private SortComparator() {}
  /**
   * A single shared instance, since the private constructor blocks any other.
   */
  public static final SortComparator INSTANCE = new SortComparator();

  public int compare(Expression a, Expression b, Environment env, Expression src) throws ExpressionException {
    try {
      return ThreeWayComparison.compareValues(a, b, env);
    } catch (ComparisonException e) {
      throw new ConversionException(
          "Sorter.compare: Arguments were not comparable:\n " + e, a);
    } catch (IncomparableException e) {
      throw new ConversionException(
          "Sorter.compare: Arguments were not orderable:\n " + e, a);
    }
  }
}
