package calrira.graphics;

import calrira.expr.Environment;

import java.awt.Component;
import java.awt.Frame;

/**
 * An AWT window that shows graphics on a Canvas: a GraphicsFrame seen through the same calls as
 * the Swing GraphicsWindow (getComponent, getFrame, getView).
 */
public class CanvasWindow {
    private final GraphicsFrame graphicsFrame;

    /**
     * Private, so instances come only from createWindow, and each one wraps its own frame.
     */
    private CanvasWindow(GraphicsFrame graphicsFrame) {
        this.graphicsFrame = graphicsFrame;
    }

    /**
     * Creates a window with the given title; the state decides whether it has a Close button.
     */
    public static CanvasWindow createWindow(Environment env, String title, GraphicsState gs) {
        // The frame, canvas and view are all built here; the other methods only forward to them.
        return new CanvasWindow(GraphicsFrame.createFrame(env, title, gs));
    }

    /** Returns the canvas the graphics are drawn on. */
    public Component getComponent() {
        return graphicsFrame.getCanvas();
    }

    /** Returns the frame holding the canvas. */
    public Frame getFrame() {
        return graphicsFrame.getFrame();
    }

    /** Returns the view that draws on the canvas. */
    public Renderer getView() {
        return graphicsFrame.getView();
    }

    /** Sets the background of the canvas and the frame. */
    public void setBackground(Color2 color) {
        // The frame's setBackground handles both the canvas and the frame, so they cannot get out
        // of step through this class.
        graphicsFrame.setBackground(color);
    }
}
