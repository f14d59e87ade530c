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

    // Sets if paints are filled or not.
    public void setFilled(boolean filled);
    public boolean isFilled();

    public Renderer getStyle(Environment env, String milleniumVal, Object renderer) throws EvaluationException2;


    public Renderer getNamedStyle(String outputName, Environment env, String milleniumVal, Object renderer) throws EvaluationException2;

    public void setName(String name);

    /**
     * The shape lookup is keyed by output name; the named variant also takes the extra string used
     * by getNamedStyle.
     */
    public PaintController getShape(GraphicNode value, Environment env, String outputName, Object renderer) throws EvaluationException2;
    public PaintController getNamedShape(String outputName, GraphicNode value, Environment env, String milleniumVal, Object renderer) throws EvaluationException2;
}
