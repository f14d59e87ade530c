/*
 * Wraps a DateFormatter as a constant terminal expression that evaluates to itself and exposes the
 * formatter through DateFormatProvider.
 */
package calrira.expr;

import calrira.date.DateFormatter;
import calrira.rewrite.Context;

/**
 * This Expression wraps a DateFormatter.
 *
 */
public final class DateFormatterExpression extends TerminalExpression implements DateFormatProvider {
    private DateFormatter formatter;

    public DateFormatterExpression(DateFormatter formatter) {
        this.formatter = formatter;
    }

  public final Expression evaluate(Environment env) {
    return this;
  }

  public final boolean isConstant() {
    return true;
  }

    public DateFormatter getDateFormat() {
        return formatter;
    }

  public boolean matches(Expression expr, Context context, Environment env, boolean undoBindings) {
    if (this == expr) return true;

    // Any DateFormatProvider can match, and the formatters are compared with equals rather than by
    // identity.
    if (expr instanceof DateFormatProvider) {
        return formatter.equals(((DateFormatProvider)expr).getDateFormat());        
    } else
      return false;
  }

  public String getOperatorName() {
    return "DateFormatter";
  }
}
