package calrira.graphics;

import calrira.expr.Accessor;
import calrira.expr.Environment;
import calrira.expr.EvaluationException2;
import calrira.expr.Expression;
import calrira.expr.Formattable;
import calrira.expr.TerminalExpression;
import calrira.format.FormatOptions;
import calrira.function.ClassInfo;
import calrira.function.FunctionSource;
import calrira.rewrite.Context;
import calrira.userclass.ObjectValue;
import calrira.userclass.SelfWrapper;

/**
 * Connects a graphic to the renderer showing it, and exposes repaint and replaceGraphics as object
 * methods.
 */
public class PaintController extends TerminalExpression implements ViewContainer, Repaintable, ObjectValue, Formattable
{
	public static final String NAME = "PaintController";

	/**
	 * This field has package access because ReplaceGraphicsFunction sets it directly.
	 */
	GraphicNode graphics;   // The graphics we're controlling.
	Renderer renderer;      // The enclosing Renderer.

	private Environment environment;
        private SelfWrapper printerProxy;

	public PaintController(GraphicNode graphics, Renderer r, Environment env)
	{
		this.graphics = graphics;
		this.renderer = r;

		this.environment = env;
                printerProxy = null;
	}

	// Return the bounding box of the graphics we control.
	public BoundingBox getBoundingBox()
	{
		return graphics.getBounds();
	}

	// Paint the graphics we control.
	public void paint(Renderer r)
	{
		graphics.draw2(r);
	}

        // Print the graphics we control, if the security policy allows it.
	public void repaint()
	{
                try {
                    environment.getSecurityHelper().checkPrint();

                    ValueHolder opresult = new ValueHolder();

                    environment.getGraphicsViewFactory().createView

                        ("ScalingTranslatingPrinter", graphics,	environment,
                         "Print Job", opresult);
		} catch (EvaluationException2 e) {
                    // A security denial is reported to the user's output instead of being thrown.
                    environment.outputln("Printing denied due to security policy.");
                }
	}

	// Ask the controlled Renderer to repaint.  This should be called when the graphics
	// passed at construction have changed.
	public void repaint2()
	{
		// A null renderer turns this into a no-op, unlike replaceGraphics, which uses the renderer
		// without a null check.
		if (renderer != null) renderer.drawableModified();
	}

    /*
     *
     * Implementation of ObjectValue interface
     * 
     */

    // This method returns a list of the methods for this object.
    public ClassInfo getMethods(Environment env) {
            return FUNCTIONS;
    }

    // This method takes an Environment and returns the symbol frame
    // for an instance of this object, created on first use.
    public Accessor getInstanceFrame(Environment env) {
            // The wrapper is created on first use and then reused, so the same instance frame is
            // always returned.
            if (printerProxy == null)
                    printerProxy = new SelfWrapper(this);

            return printerProxy;
    }

   public boolean isInstanceOf(String className) {
       return NAME.equals(className);
   }
        
   /*
    * 
    * Implementation of Expression interface 
    * 
    */

   /**
    * Implements Expression.  Returns false.
    */
   public boolean isConstant() {
       // The object is not constant because the graphics it controls can be replaced.
       return false;
   }
        
   public Expression evaluate(Environment env) {
       return this;
   }

   public boolean matches(Expression compareme, Context context,
			  Environment env, boolean undoBindings) {
       if (compareme == this) return true;

       return false;
   }

   public String getOperatorName() {
       return NAME;
   }
	
   public String formatAsString(Environment env, int length, FormatOptions f) {
       // It formats to an empty string, so printing the controller shows nothing.
       return "";
   }
	


    /**
     * One shared method table, built once for all PaintController instances.
     */
    static class PaintControllerFunctions extends FunctionSource
    {
        PaintControllerFunctions()
        {
            super(NAME);

            try
            {
                addMethod("repaint",
                   new RepaintFunction (this, false));
                addMethod("replaceGraphics",
                   new ReplaceGraphicsFunction (this, false));
            }
            catch (Throwable t)
            {
                // Method constructors declare checked exceptions; this rethrows them unchanged,
                // without wrapping them, from the static initializer.
                throw rethrow(t);
            }
        }

        // Rethrows the given exception unchanged without declaring it.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
        {
            // The unchecked cast lets a checked exception escape without being declared; the
            // compiler cannot see that T is inferred as an unchecked type.
            throw (T) thrown;
        }
    }

    private static final PaintControllerFunctions FUNCTIONS =
        new PaintControllerFunctions();

	/**
	 * Makes the given renderer the one told when the graphics change.
	 */
	public void addRenderListener(Renderer r)
	{
		renderer = r;
	}

	/**
	 * Paints the graphics we control onto the given view.
	 */
	public void repaintView(Renderer view)
	{
		paint(view);
	}
}
