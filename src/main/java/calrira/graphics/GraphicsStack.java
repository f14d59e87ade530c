/*
 * A SaveStack that takes only TransformMatrix entries: push casts its argument, so any other
 * object throws ClassCastException.
 */
package calrira.graphics;

import calrira.expr.Environment;

public class GraphicsStack extends SaveStack {
    public GraphicsStack(Environment e) {
        super(e);
    }

    public void push(Object o) {
        super.push((TransformMatrix) o);
    }


    public Object getTopElement() {
        return super.getTopElement();
    }
}
