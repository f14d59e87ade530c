/*
 * A single shared terminal expression that, when drawn, calls saveTransform on the Renderer; it
 * evaluates to itself, reports null bounds, serves as its own graphic node and matches only
 * itself.
 */
package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.GraphicsExpression;
import calrira.expr.TerminalExpression;
import calrira.rewrite.Context;

/**
 * Singleton instance for saving the transform for a Renderer
 */
public class SaveTransformExpression
  extends TerminalExpression
  implements GraphicNode, GraphicsExpression {

  /**
   * The private constructor leaves INSTANCE as the only object of this class, which lets matches
   * compare by identity.
   */
  private SaveTransformExpression() { }

  public final static SaveTransformExpression INSTANCE = new SaveTransformExpression();

  public BoundingBox getBounds() { return null; }

  public void draw2(Renderer r) {
    r.saveTransform();
  }

  public GraphicNode getGraphics() { return this; }

  public Expression evaluate(Environment env) { return this; }
  public boolean isConstant() { return true; }
  public String getName() {return EXPRESSION_NAME; }

  /**
   * Matching ignores the context, environment and binding flag, since equality with the one
   * instance is all that counts.
   */
  public boolean matches(Expression other, Context context, Environment env, boolean undoBindings) {
      return (other == this);
  }

  private static final String EXPRESSION_NAME = "SaveTransformExpression";
    public String getOperatorName() {
        return getName();
    }
}
