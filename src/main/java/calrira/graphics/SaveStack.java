package calrira.graphics;

import calrira.expr.Environment;

import java.util.Vector;

/**
 * A stack of drawing state (transforms, clips, bounding boxes, group depths) with save points.
 * push sets the element in effect; save marks the current depth and restore returns the stack to
 * the depth of the matching save, so that getTopElement again gives the element that was in
 * effect when save was called.
 */
public class SaveStack {
    /** The pushed elements, the newest last. */
    private final Vector elements = new Vector();

    /** The stack depths recorded by save, the newest last. */
    private final Vector savePoints = new Vector();

    /** Used to report a restore that has no matching save. */
    private final Environment environment;

    public SaveStack(Environment env) {
        environment = env;
    }

    /**
     * Pushes an element; it becomes the top element until the next push or restore.
     */
    public void push(Object o) {
        elements.addElement(o);
    }

    /**
     * Returns the element most recently pushed and not yet dropped by a restore, or null when the
     * stack is empty.
     */
    public Object getTopElement() {
        if (elements.isEmpty())
            return null;
        return elements.lastElement();
    }

    /**
     * Records the current depth so that a later restore returns to it.
     */
    public void save() {
        // For example, with three elements pushed, save records 3, and a later restore trims the
        // stack back to those three.
        savePoints.addElement(Integer.valueOf(elements.size()));
    }

    /**
     * Drops every element pushed since the matching save.  A restore without a save leaves the
     * stack unchanged and reports it.
     */
    public void restore() {
        if (savePoints.isEmpty()) {
            // A null environment makes an unmatched restore silent.
            if (environment != null)
                environment.outputln("Graphics:  restore without a matching save; ignored.");
            return;
        }

        int depth = ((Integer) savePoints.lastElement()).intValue();
        // Save points are used last-in first-out, so nested save/restore pairs unwind in order.
        savePoints.removeElementAt(savePoints.size() - 1);

        // Depth never exceeds the current size, because only restore and clear shrink the stack
        // and clear also drops all save points; setSize therefore only truncates.
        elements.setSize(depth);
    }

    /**
     * Returns true if no element is on the stack.
     */
    public boolean isEmpty() {
        return elements.isEmpty();
    }

    /**
     * Empties the stack and forgets all save points.
     */
    public void clear() {
        elements.removeAllElements();
        savePoints.removeAllElements();
    }

    /**
     * Returns the number of elements on the stack.
     */
    public int size() {
        return elements.size();
    }
}
