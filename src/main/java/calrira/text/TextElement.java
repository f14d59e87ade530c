package calrira.text;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.StringExpression;
import calrira.expr.TerminalExpression;
import calrira.rewrite.Context;

/**
 * A piece of literal text in a program.  It evaluates to itself and is
 * formatted as its text, unquoted and unescaped.
 */
public class TextElement extends TerminalExpression {

  public static final String TYPE_NAME = "TextElement";

  private String text;

  /**
   * Private: create returns a string value, not a TextElement.
   */
  private TextElement(String text) {
    this.text = text;
  }

  /** Returns the expression for a string literal of a program: a string value. */
  public static Expression create(String text) {
    return new StringExpression(text);
  }

  /** Returns the literal text. */
  public String getText() {
    return text;
  }

  public Expression evaluate(Environment env) {
    return this;
  }

  public boolean isConstant() {
    return true;
  }

  public boolean matches(Expression expr, Context context, Environment env, boolean undoBindings) {
    if (this == expr)
      return true;
    // Equal text is enough, so two separate literals with the same text match.
    return (expr instanceof TextElement) && text.equals(((TextElement) expr).text);
  }

  public String getOperatorName() {
    return TYPE_NAME;
  }

  /**
   * Based on the text alone, consistent with equals.
   */
  public int hashCode() {
    return text.hashCode();
  }

  public boolean equals(Object o) {
    return (o instanceof TextElement) && text.equals(((TextElement) o).text);
  }
}
