/*
 * Implements show for a Poly value. The shape serves as its own graphic node and is passed to the
 * environment's view factory; the expression the factory returns becomes the method's result.
 */
package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.EvaluationException2;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.function.UnaryMethod;

class ShowMethod extends UnaryMethod<PolyShapeExpression> {
	private final PolyShapeExpression.PolyShapeFunctions functions;

	ShowMethod( PolyShapeExpression.PolyShapeFunctions functions, boolean isPermutation)
		throws EvaluationException2 {
		super(isPermutation);
		this.functions = functions;
	}

	protected Expression doMethod( Environment env, PolyShapeExpression poly )
		throws ExpressionException, SecurityException {

		// The shape itself is shown in a new view titled "Calrira graphics".
		return env.getGraphicsViewFactory().createView(poly.getGraphics(), env, "Calrira graphics", null);
	}
}
