package calrira.format;

import calrira.errors.ConformanceException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.units.Metadata;

/**
 *  Holds the expressions that units are converted to by default when
 *  they are formatted.
 */

public interface UnitExpressionConverter {

  /**
   *  Return the default conversion expression for this unit metadata,
   *  or null if there is none.
   */
  public Expression getConversion(Metadata u);


  /**
   *  Set the default conversion expression for this unit metadata.
   */
  public void setConversion(Metadata u, Expression conversion, Environment env) throws ConformanceException;

  /**
   *  Set the default conversion expression for this unit metadata, as
   *  setConversion does.
   */
  public default void setDefaultFormatter(Metadata u, Expression conversion, Environment env) throws ConformanceException {
    setConversion(u, conversion, env);
  }
}
