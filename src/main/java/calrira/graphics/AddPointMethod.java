/*
 * Implements the addPoint method of a Poly value. The two arguments go through
 * BuiltinFunctions.requireUnit and are appended to the shape's own point list, so the shape is
 * changed in place.
 */
package calrira.graphics;

import calrira.errors.ConformanceException;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.VoidExpression;
import calrira.expr.WrappedEvaluationException;
import calrira.function.BuiltinFunctions;
import calrira.function.TwoArgMethod;
import calrira.interval.IncomparableException;
import calrira.interval.NumericException;

class AddPointMethod extends TwoArgMethod<PolyShapeExpression> {
	private final PolyShapeExpression.PolyShapeFunctions functions;

	AddPointMethod( PolyShapeExpression.PolyShapeFunctions functions, boolean introspective )
		throws ConversionException, WrappedEvaluationException {
		super(introspective);
		this.functions = functions;
	}
		
	protected Expression doMethod( Environment env, PolyShapeExpression shape, Expression arg0, Expression arg1 )
		throws ExpressionException {
		// A ConformanceException is wrapped together with the environment. Numeric and
		// incomparability failures become conversion errors that carry only their message text.
		try {
			shape.addPoint( BuiltinFunctions.requireUnit(arg0), BuiltinFunctions.requireUnit(arg1) );
		} catch ( ConformanceException d ) {
			throw new WrappedEvaluationException( "Error when adding point to polygon.", d, this, env );
		} catch ( NumericException y ) {
			throw new ConversionException( y.toString(), this );
		} catch ( IncomparableException x ) {
			throw new ConversionException( x.toString(), this );
		}
		
		// Returns the shared void expression because the method works by changing the shape, not
		// by producing a value.
		return VoidExpression.INSTANCE;
	}
}
