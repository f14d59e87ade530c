package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.EvaluationException2;

/** An interface which a class can implement to turn objects from the
    Calrira language into calrira.graphics.Renderer's.
*/

public interface ElementFactory {

    /** Create a new Renderer to represent the specified object from the
	Calrira language.

	@param title The title of the view, such as a window's title.
	@param settings The settings of the view, such as a GraphicsState
	or an ImageFileArguments, or null.
	*/
    public Renderer create(Environment env,
	    String title, Object settings, DrawTarget dt) throws EvaluationException2 ;


}
