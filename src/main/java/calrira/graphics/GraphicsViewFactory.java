package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.EvaluationException2;

/**
 * Creates the views that show, print or write graphics.  A view is built by the factory
 * registered under a view class name ("ScalingTranslatingCanvasFrame", "ImageRenderer",
 * "ScalingTranslatingPrinter", ...); without a name the default view class is used.  The
 * returned PaintController draws the graphics to the view.
 */
public interface GraphicsViewFactory {

    /** Sets the name of the view class used when none is given. */
    public void setName(String name);

    /** Builds a view of the default class showing the given graphics. */
    public PaintController getShape(GraphicNode value, Environment env, String title, Object settings) throws EvaluationException2;

    /** Builds a view of the named class showing the given graphics. */
    public PaintController getNamedShape(String viewClass, GraphicNode value, Environment env, String title, Object settings) throws EvaluationException2;

    /** Shows the graphics in a view of the default class, usually a window. */
    public default PaintController show(GraphicNode value, Environment env, String title, Object settings) throws EvaluationException2 {
        // Every default-class method calls getShape and every named one calls getNamedShape, so an
        // implementation need only supply those two.
        return getShape(value, env, title, settings);
    }

    /** Builds a view of the default class showing the given graphics. */
    public default PaintController createView(GraphicNode value, Environment env, String title, Object settings) throws EvaluationException2 {
        return getShape(value, env, title, settings);
    }

    /** Builds a view of the named class showing the given graphics. */
    public default PaintController createView(String viewClass, GraphicNode value, Environment env, String title, Object settings) throws EvaluationException2 {
        // The same as the default-class overload, except that the view class is chosen by name.
        return getNamedShape(viewClass, value, env, title, settings);
    }

    /** Builds a view of the default class showing the given graphics. */
    public default PaintController createGraphicsView(GraphicNode value, Environment env, String title, Object settings) throws EvaluationException2 {
        return getShape(value, env, title, settings);
    }

    /** Builds a view of the named class showing the given graphics. */
    public default PaintController createGraphicsView(String viewClass, GraphicNode value, Environment env, String title, Object settings) throws EvaluationException2 {
        return getNamedShape(viewClass, value, env, title, settings);
    }

    /** Draws the graphics once to a view of the named class, such as a printer or an image file. */
    public default PaintController render(String viewClass, GraphicNode value, Environment env, String title, Object settings) throws EvaluationException2 {
        // This calls getNamedShape exactly as createView does; what happens on drawing depends
        // only on the view class named.
        return getNamedShape(viewClass, value, env, title, settings);
    }
}
