package calrira.graphics;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

/**
 * Controls the popup menu for Calrira's graphics window.
 */
public class GraphicsPopupMenu extends JPopupMenu implements MouseListener {
    /**
     * Right-click popup on the graphics component, offering a Print item that forwards to the
     * renderer.
     */
    private JMenuItem printItem;
    private Component parent;
    private final Renderer graphics;


    public GraphicsPopupMenu(Component parent, Renderer graphics) {
        super("Graphics");
        this.parent = parent;
        this.graphics = graphics;
        createMenu();
    }


    private void createMenu() {
        printItem = new JMenuItem("Print...", KeyEvent.VK_P);
        // The accelerator uses META (Command on macOS), not CTRL.
        printItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.META_DOWN_MASK));
        printItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                graphics.printRequested();
            }
        });

        add(printItem);

        // Registers itself on the parent so that mouse events can open the popup.
        parent.addMouseListener(this);
    }

    /**
     * The following five methods in the MouseListener interface simply
     * detect if the popup trigger event occurred, depending on the platform
     * we happen to be running on.  If the event occurred, the popup is shown.
     */
    public void mousePressed(MouseEvent e) {
        showPopup(e);
    }


    public void mouseReleased(MouseEvent e) {
        showPopup(e);
    }


    public void mouseClicked(MouseEvent e) {
    }


    public void mouseEntered(MouseEvent e) {
    }


    public void mouseExited(MouseEvent e) {
    }


    private void showPopup(MouseEvent e) {
        if (e.isPopupTrigger()) {
            show(e.getComponent(), e.getX(), e.getY());
        }
    }
}
