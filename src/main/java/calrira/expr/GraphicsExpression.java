package calrira.expr;

import calrira.graphics.GraphicNode;

/**
 * This is an interface for expressions that represent graphic elements.
 *
 */
public interface GraphicsExpression extends Expression {
    /**
     * Returns the tree of objects representing graphics primitives for display.
     */
    public GraphicNode getGraphics();
}
