/*
 * Builds a Swing window around a painting component whose painting goes through a
 * ComponentGraphicsView. Each paintComponent call hands the AWT graphics to the view, lets Swing
 * paint the background, then asks the view to paint. The window registers for background changes
 * on the view and, when a frame exists, copies each new color onto the frame and its content pane.
 * Only createWindow makes a frame; a window built with the constructor alone keeps a null frame,
 * so getFrame returns null.
 */
package calrira.graphics;

import calrira.expr.Environment;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;

/**
 * A window that displays graphics drawn on a Swing component.
 */
public class GraphicsWindow implements BackgroundChangedListener {
    /**
     * The component where the graphics will be draw on.
     */
    private JComponent canvas = new PaintingComponent(this);

    /**
     * The view that will manage the component for drawing. 
     */
    private ComponentGraphicsView view;

    /**
     * The frame that contains all of this.
     */
    JFrame frame;

    /**
     * The popup menu for the canvas.
     */
    private GraphicsPopupMenu controller;

    public GraphicsWindow(Environment env) {
        view = new ComponentGraphicsView(canvas, env);
        view.setBackgroundChangedListener(this);
        frame = null;
        // getView is called after view is assigned, so the popup menu works with the same view
        // that draws the canvas.
        controller = new GraphicsPopupMenu(canvas, getView());
    }

    public Component getComponent() {
        return canvas;
    }

    public Renderer getView() {
        return view;
    }

    public void setBackgroundColor2(Color2 col) {
        view.setBackgroundColor2(col);

        if (frame != null) {
            // Passing true keeps the alpha byte of the ARGB value instead of forcing the color to
            // be opaque.
            Color c = new Color(col.getARGB(), true);

            frame.setBackground(c);
            frame.getContentPane().setBackground(c);
        }
    }

    public JFrame getFrame() {
        return frame;
    }

    public static GraphicsWindow createWindow(Environment env, String title, GraphicsState gs) {
        final GraphicsWindow window = new GraphicsWindow(env);
        window.frame = new JFrame(title);
        window.frame.setBackground(Color.white);
        window.frame.getContentPane().setBackground(Color.white);

        window.frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                // Closing the window disposes the frame instead of only hiding it.
                window.frame.dispose();
            }
        });

        window.frame.getContentPane().add(window.getComponent(), BorderLayout.CENTER);

        // The Close button is added only when gs.closeButton is true.
        if (gs.closeButton) {
            AbstractButton btnClose = new JButton("Close");

            btnClose.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    window.frame.hide();
                    window.frame.dispose();
                }
            });

            window.frame.getContentPane().add(btnClose, BorderLayout.SOUTH);
        }

        return window;
    }

    private final static class PaintingComponent extends JComponent {
        private final GraphicsWindow window;

        private PaintingComponent(GraphicsWindow window) {
            this.window = window;
        }

        public void paintComponent(Graphics g) {
            // The graphics are set first, so the view has this call's graphics when paintRequested
            // runs after Swing's own painting.
            window.view.setGraphics(g);
            super.paintComponent(g);
            window.view.paintRequested();
        }
    }
}
