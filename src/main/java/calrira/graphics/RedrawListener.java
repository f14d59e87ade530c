package calrira.graphics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * An ActionListener which calls the repaint() method of a Repaintable
 * object whenever an action event arrives.
 */
public class RedrawListener implements ActionListener {

	private Repaintable parentGraphics;

	/**
	 * Allocate a RedrawListener object.
	 * @param parent The object whose repaint() method gets called on each action event.
	 */
	public RedrawListener(Repaintable parent) {
		// Holds the target for as long as this listener is registered.
		parentGraphics = parent;
	}
	
	/**
	 * Repaint the parent on each action event.
	 */
	public void actionPerformed(ActionEvent e) {
		// The event's contents are ignored; every action triggers a repaint.
		parentGraphics.repaint();
	}
}
