/*
 * Implements getArea for a Poly value. It reads the area from the point list's combined
 * centroid-and-area computation and returns it as a unit expression.
 */
package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.MethodEvaluationException;
import calrira.expr.UnitExpression2;
import calrira.function.UnaryMethod;
import calrira.interval.NumericException;

class GetAreaMethod extends UnaryMethod<PolyShapeExpression> {
	private final PolyShapeExpression.PolyShapeFunctions functions;

	GetAreaMethod(PolyShapeExpression.PolyShapeFunctions functions, boolean isPermutation) throws MethodEvaluationException {
		super(isPermutation);
		this.functions = functions;
	}

	protected Expression doMethod( Environment env, PolyShapeExpression poly ) throws ExpressionException {
		try {
			return UnitExpression2.fromUnit(poly.polygon.getCentroidAndArea().area);
		} catch ( NumericException y ) {
			throw new MethodEvaluationException( "PolyShapeExpression.getArea:  " + y, this );
		}
	}
}
