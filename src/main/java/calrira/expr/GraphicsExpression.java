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


    /**
     * Graphics expressions may give their children through getChildCount
     * and getChild; getArgumentCount and getArgument then use those.
     */
    public default int getArgumentCount() {
        // Overriding getChildCount changes the argument count too, keeping the two in step.
        return getChildCount();
    }


    /**
     * Returns the child at the i-th position, as getChild gives it.
     */
    public default Expression getArgument(int i) throws ArgumentIndexException {
        // Pairs with getArgumentCount, so indices run over the same children.
        return getChild(i);
    }
}
