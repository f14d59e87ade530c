package calrira.graphics;

import calrira.expr.ArgumentIndexException;
import calrira.expr.BooleanExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.GraphicsExpression;
import calrira.rewrite.Context;

/**
 * This expression is used to keep track of what any given antialias setting is supposed to be within a given
 * expression tree.
 */
public class AntialiasedExpression implements GraphicNode, GraphicsExpression {

  /**
   * Name returned by getOperatorName, shared by every instance whatever its setting.
   */
  public final static String ANTIALIASED_NAME = "AntialiasedExpression";
  private boolean antialiased;

  public AntialiasedExpression(boolean antialiased) {
    this.antialiased = antialiased;
  }

  /**
   * Returns the two-dimensional bounding box of this graphics object. This expression has no visual component, so
   * the result is always <code>null</code>.
   */
  public BoundingBox getBounds() {
    return null;
  }

  /**
   * Returns the object containing the graphics, which is this expression itself.
   */
  public GraphicNode getGraphics() {
    return this;
  }

  /**
   * The single argument is the antialias flag, given back by getArgument(0) as a boolean
   * expression.
   */
  public int getArgumentCount() {
    return 1;
  }

  /**
   * Changes only the renderer's antialias state and draws nothing, so its effect carries over to
   * whatever is drawn after it.
   */
  public void draw2(Renderer in) {
    in.setAntialiased(antialiased);
  }

  /**
   * Only index 0 is valid; any other index, negative ones included, throws.
   */
  public Expression getArgument(int i) throws ArgumentIndexException {
    switch (i) {
      case 0:
        return BooleanExpression.fromBoolean(antialiased);
      default:
        throw new ArgumentIndexException("Invalid child for antialiased", this);
    }
  }

  public boolean isConstant() {
    return true;
  }

  /**
   * Returns true if the pattern is this expression or another one with the same antialias setting.
   */
  public boolean matches(Expression pattern, Context context, Environment env, boolean undoBindings) {
    if (pattern == this) {
      return true;
    }
    // Any other instance with the same flag matches, so two separate "on" nodes count as equal in
    // rewriting.
    if (pattern instanceof AntialiasedExpression && antialiased == ((AntialiasedExpression) pattern).antialiased) {
      return true;
    }
    return false;
  }

  /**
   * Already fully evaluated, so evaluation gives back the same object.
   */
  public Expression evaluate(Environment env) {
    return this;
  }

  public String getOperatorName() {
    return ANTIALIASED_NAME;
  }
}
