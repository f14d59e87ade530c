package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.EvaluationException2;

public interface DrawTarget extends GraphicsViewFactory {

    /**
     * This associates a symbol name with the factory that builds its elements.
     */
    public void setPrimitive(String symbolName, ElementFactory e);

    public void setSize(int width, int height);
    public int getWidth();
    public int getHeight();

    // Sets whether new windows get a Close button.
    public void setCloseButton(boolean closeButton);
    public boolean hasCloseButton();

    public Renderer getStyle(Environment env, String title, Object settings) throws EvaluationException2;


    public Renderer getNamedStyle(String viewClass, Environment env, String title, Object settings) throws EvaluationException2;

    public void setName(String name);

    /**
     * The view is built by the factory of the default view class, or of the named one, as in
     * getNamedStyle.
     */
    public PaintController getShape(GraphicNode value, Environment env, String title, Object settings) throws EvaluationException2;
    public PaintController getNamedShape(String viewClass, GraphicNode value, Environment env, String title, Object settings) throws EvaluationException2;
}
