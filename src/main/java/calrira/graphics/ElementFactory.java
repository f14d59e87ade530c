package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.EvaluationException2;

/** An interface which a class can implement to turn objects from the
    Calrira language into calrira.graphics.Renderer's.
*/

public interface ElementFactory {

    /** Create a new Renderer to represent the specified object from the
	Calrira language.

	@param rendererName This is the name given to the object
	in the Calrira language.
	@param exp This is the expression object for which the
	caller wants a Renderer representation.
	*/
    public Renderer create(Environment env,
	    String rendererName, Object exp, DrawTarget dt) throws EvaluationException2 ;


}
