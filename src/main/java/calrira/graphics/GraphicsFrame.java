package calrira.graphics;

import calrira.expr.Environment;
import calrira.gui.FrameUtils;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Wraps a Canvas in a ComponentGraphicsView. frame stays null unless the instance was built
 * through createFrame.
 */
public class GraphicsFrame implements BackgroundChangedListener {
    private Canvas canvas;
    ComponentGraphicsView view;
    Frame frame;

    public GraphicsFrame(Environment env) {
        // AWT's default update clears to the background before calling paint. Painting directly
        // skips that blank flash between redraws.
        canvas = new Canvas() {
            @Override
            public void update(Graphics g) {
                // Just paint the screen and return without first clearing to a blank.
                paint(g);
            }

            @Override
            public void paint(Graphics g) {
                // As in GraphicsWindow: the view draws onto the graphics it holds, so it gets this
                // one before it is asked to paint.
                view.setGraphics(g);
                view.paintRequested();
            }
        };
        view = new ComponentGraphicsView(canvas, env);
        view.setBackgroundChangedListener(this);
        frame = null;
    }

    public void setBackground(Color2 color) {
        view.setBackgroundColor2(color);
        // Instances without a frame keep the colour only in the view. Passing true makes the AWT
        // colour use the alpha bits of the packed value.
        if (frame != null)
            frame.setBackground(new Color(color.rgb(), true));
    }

    /**
     * Takes on the background color the view reports.
     */
    public void setBackgroundColor2(Color2 color) {
        setBackground(color);
    }


    public Canvas getCanvas() {
        return canvas;
    }

    public Renderer getView() {
        return view;
    }

    public Frame getFrame() {
        return frame;
    }


    public static GraphicsFrame createFrame(Environment env, String title, GraphicsState state) {
        final GraphicsFrame g = new GraphicsFrame(env);

        g.frame = new Frame(title);
        FrameUtils.prepareFrame(g.frame);
        // Closing the window only hides and disposes this frame; the rest of the program keeps
        // running.
        g.frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                g.frame.hide();
                g.frame.dispose();
            }
        });

        g.frame.add(g.getCanvas(), BorderLayout.CENTER);
        // The Close button is added only when the given state asks for it.
        if (state.closeButton) {
            Button closeButton = new Button("Close");
            closeButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    g.frame.hide();
                    g.frame.dispose();
                }
            });

            g.frame.add(closeButton, BorderLayout.SOUTH);
        }

        return g;
    }
}
