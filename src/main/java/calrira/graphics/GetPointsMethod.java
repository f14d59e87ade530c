/*
 * Implements getPoints for a Poly value. It returns the expression form of the shape's point list,
 * and it does no checking or conversion of its own.
 */
package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.function.UnaryMethod;

class GetPointsMethod extends UnaryMethod<PolyShapeExpression> {
	private final PolyShapeExpression.PolyShapeFunctions functions;

	GetPointsMethod(PolyShapeExpression.PolyShapeFunctions functions, boolean isPermutation) {
		super(isPermutation);
		this.functions = functions;
	}

	protected Expression doMethod( Environment env, PolyShapeExpression poly ) throws ExpressionException, SecurityException {
		return poly.polygon.toExpression();
	}
}
