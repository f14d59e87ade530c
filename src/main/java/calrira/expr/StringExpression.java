package calrira.expr;

import java.util.Hashtable;

import calrira.rewrite.Context;

/**
 * @see calrira.expr.StringValue
 */
public final class StringExpression extends TerminalExpression implements StringValue, HashingExpression {
  private String value;

  /**
   * A constant for the empty string.
   */
  public static final StringExpression EMPTY = new StringExpression("");

  public StringExpression(String s) {
    value = s;
  }

    public StringExpression(StringBuffer s) {
        // The buffer's text is copied now, so later changes to the buffer do not show here.
        value = new String(s);
    }

  /**
   * Entries are never removed, so the pool holds every distinct string ever passed to valueOf.
   */
  private static final Hashtable pool = new Hashtable();

  /**
   * This can be used in lieu of the constructor to reduce the number of objects
   * created for strings that are often repeated.
   */
  public static StringExpression valueOf(String s) {
    // Hashtable rejects a null key, so valueOf(null) throws NullPointerException.
    StringExpression se = (StringExpression) pool.get(s);
    if (se == null) {
      se = new StringExpression(s);
      pool.put(s, se);
    }
    return se;
  }

  public static final String TYPE_NAME = "String";
  
  public final Expression evaluate(Environment env) {
    return this;
  }

  public final boolean isConstant() {
    return true;
  }

  public String getString() {
    return value;
  }

  /**
   * Must stay the hash of the text, because equals accepts any StringValue with the same text.
   */
  public int hashCode() {
    return value.hashCode();
  }

  public boolean equals(Object o) {
    if (this == o) return true;
    // Pooled and directly constructed instances with the same text compare equal.
    if (o instanceof StringValue) {
      String rval = ((StringValue) o).getString();
      return rval.equals(value);
    } else
      return false;
  }

  public boolean matches(Expression expr, Context context, Environment env, boolean undoBindings) {
    return equals(expr);
  }

  /**
   * No state to reset
   */
  public void reset() {}

  public String getOperatorName() {
    return TYPE_NAME;
  }  
}
