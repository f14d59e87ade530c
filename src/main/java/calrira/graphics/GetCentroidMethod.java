/*
 * Implements getCentroid for a Poly value. It takes the centroid from the point list's combined
 * centroid-and-area computation and returns it as a list expression.
 */
package calrira.graphics;

import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.MethodEvaluationException;
import calrira.function.UnaryMethod;
import calrira.interval.NumericException;

class GetCentroidMethod extends UnaryMethod<PolyShapeExpression> {
	private final PolyShapeExpression.PolyShapeFunctions functions;

	GetCentroidMethod(PolyShapeExpression.PolyShapeFunctions functions, boolean isPermutation)
		throws ConversionException, MethodEvaluationException {
		super(isPermutation);
		this.functions = functions;
	}

	protected Expression doMethod( Environment env, PolyShapeExpression poly )
		throws ExpressionException {
		try {
			Point2 centroid = poly.polygon.getCentroidAndArea().centroid;
			// A null centroid means the polygon has no points. That case is reported as a
			// conversion error before the centroid is used.
			if ( centroid == null )
				throw new ConversionException( "getCentroid called on a polygon with no points.", this );
			return centroid.toList();
		} catch ( NumericException y ) {
			throw new MethodEvaluationException( "PolyShapeExpression.getCentroid:  " + y, this );
		}
	}
}
