/*
 * Formats a unit value by looking up a default conversion registered for the value's unit
 * dimensions in the environment's unit formatter manager, then applying it with
 * ConvertExpression.convertValue. When no conversion is registered, the inherited formatting is
 * used directly. When the conversion returns null or throws ExpressionException or
 * NumericException, a warning is written to the environment's output before falling back.
 */
package calrira.format;

import calrira.expr.ConvertExpression;
import calrira.expr.Environment;
import calrira.expr.ExpressionException;
import calrira.expr.Expression;
import calrira.expr.UnitExpression;
import calrira.interval.NumericException;
import calrira.units.Metadata;

public abstract class DefaultConverterFormatter extends BasicExpressionFormatter {

  @Override
  public String formatUnit(UnitExpression value, Environment env, int indentLevel, FormatOptions options) {
    // Get the metadata of this expression's unit
    Metadata u = value.getUnit().getDimensions();

    Expression e = env.getUnitFormatterManager().getConversion(u);

    if (e != null) {
      try {
        String result = ConvertExpression.convertValue(value, e, env);
        if (result != null) {
          return result;
        } else {
          env.outputln("Warning:  Error in default converter--returned null.");
        }
      } catch (ExpressionException ee) {
        env.outputln("Warning:  Error in default converter.");
      }
      catch (NumericException ne) {
        env.outputln(new StringBuffer("Warning:  Error in default converter:\n ").append(ne).toString());
      }
    }

    return super.formatUnit(value, env, indentLevel, options);
  }
}
