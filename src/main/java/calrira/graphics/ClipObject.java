package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.GraphicsExpression;
import calrira.expr.TerminalExpression;
import calrira.rewrite.Context;

/**
 * A clip in a graphics list: when drawn it clips the renderer to its shape, so that the drawing
 * that follows it shows only inside the shape.  Its bounds are the bounds of the shape.
 */
public class ClipObject
  extends TerminalExpression
  implements GraphicNode, GraphicsExpression {

  /** The shape to clip to. */
  private final ScalableShape shape;

  public ClipObject(ScalableShape shape) {
    this.shape = shape;
  }

  /** Returns the shape this clips to. */
  public ScalableShape getShape() {
    return shape;
  }

  public BoundingBox getBounds() {
    return shape.getBounds();
  }

  public void draw2(Renderer r) {
    // Only the renderer's clip changes; nothing is filled or stroked, and the clip applies to the
    // nodes drawn after this one.
    r.clip(shape);
  }

  /**
   * A clip is its own graphic node, so it can go straight into a graphics list.
   */
  public GraphicNode getGraphics() { return this; }

  /**
   * The object holds only its shape, so evaluating it yields the same object and isConstant can
   * report true.
   */
  public Expression evaluate(Environment env) { return this; }
  public boolean isConstant() { return true; }
  public String getName() { return EXPRESSION_NAME; }
  public String getOperatorName() { return EXPRESSION_NAME; }

  /**
   * Two clips match when their shapes match under the same context and bindings; a clip never
   * matches any other kind of expression.
   */
  public boolean matches(Expression other, Context context, Environment env, boolean undoBindings) {
    if (other == this)
      return true;
    return (other instanceof ClipObject) &&
      shape.matches(((ClipObject) other).shape, context, env, undoBindings);
  }

  /**
   * Both getName and getOperatorName report this name, so error messages and matching see the same
   * name.
   */
  private static final String EXPRESSION_NAME = "ClipExpression";
}
