package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.GraphicsExpression;
import calrira.expr.TerminalExpression;

/**
 * Base class of graphics expressions that stand for one drawn item (a line, a piece of text, an
 * image) with no argument expressions of their own.  Such an item is a constant: it evaluates to
 * itself.
 */
public abstract class SingleGraphicsExpression
  extends TerminalExpression
  implements GraphicsExpression, GraphicNode {

  /**
   * Returning this is enough because the item has no argument expressions to evaluate.
   */
  public Expression evaluate(Environment env) {
    return this;
  }

  public boolean isConstant() {
    return true;
  }

  public GraphicNode getGraphics() {
    return this;
  }
}
