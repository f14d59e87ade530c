package calrira.graphics;

import calrira.errors.ConformanceException;
import calrira.expr.ArgumentIndexException;
import calrira.expr.Accessor;
import calrira.expr.BasicListExpression;
import calrira.expr.ConversionException;
import calrira.expr.EnumerableExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.GraphicsExpression;
import calrira.expr.NonterminalExpression;
import calrira.expr.UnitExpression2;
import calrira.expr.ArrayExpression;
import calrira.function.ClassInfo;
import calrira.function.FunctionSource;
import calrira.interval.IncomparableException;
import calrira.interval.NumericException;
import calrira.rewrite.Context;
import calrira.units.UnitValue;
import calrira.userclass.ObjectValue;
import calrira.userclass.SelfWrapper;

/**
 * The shape's points are exposed as its arguments, each one a two-element list holding x and y.
 */
public class PolyShapeExpression implements GraphicNode, GraphicsExpression, ObjectValue, PointConsumer, ScalableShape {

	/** A flag saying whether to fill in the shape. */
	private boolean filled;

	/** A flag saying whether to close the polygon. */
	private boolean closed;

	/** The actual data defining the poly. */
	PointList polygon;
	
	/** A self-evaluating object for returning this object from evaluate(). */
	private SelfWrapper cachedExpression;
	
	private final static PolyShapeFunctions functions = new PolyShapeFunctions();
	
	/**
	 * The type name of this ObjectValue.
	 */
	public final static String TYPE_NAME = "Poly";

	/** 
	 * Create an empty PolyShapeExpression.
	 */
	public PolyShapeExpression( boolean filled, boolean closed ) {
		this.filled = filled;
		this.closed = closed;
		polygon = new PointList();
		cachedExpression = null;
	}

	/** 
	 * Create a PolyShapeExpression with the specified PointList.
	 */
	public PolyShapeExpression( PointList polygon, boolean filled, boolean closed ) {
		this.filled = filled;
		this.closed = closed;
		this.polygon = polygon;
		cachedExpression = null;
	}

	public PolyShapeExpression( EnumerableExpression element, Environment env, boolean filled, boolean closed ) throws ConversionException, ExpressionException {
		this.filled = filled;
		this.closed = closed;
		polygon = new PointList( element, env );
		cachedExpression = null;		
	}
	
	
	public PolyShapeExpression ( ArrayExpression element, Environment env, boolean filled, boolean closed ) throws ConversionException, ExpressionException {
		this.filled = filled;
		this.closed = closed;
		polygon = new PointList( element, env );
		cachedExpression = null;		
	}
	
	/** This will make a copy of the points of an already existing shape. */
	public PolyShapeExpression( PolyShapeExpression other, Environment env, boolean filled, boolean closed ) {
		this.filled = filled;
		this.closed = closed;
		// Only the points are copied here. The closed flag passed in can differ from the closed
		// flag of the other shape.
		polygon = new PointList( other.polygon, closed );
		cachedExpression = null;
	}

	/** Adds one point to the poly. */
	public void addPoint( UnitValue x, UnitValue y ) throws ConformanceException, NumericException, IncomparableException {
		polygon.addPoint( x, y );
	}
	
	public int getArgumentCount() {
		return polygon.getPointCount();
	}

	public PointList getPolygon() {
		return polygon;
	}

	/**
	 * Negative indexes are not checked here and are passed on to PointList.
	 */
	public Expression getArgument( int i ) throws ArgumentIndexException {
		if ( i >= polygon.getPointCount() ) {
			throw new ArgumentIndexException( "Invalid child " + i + " requested for PolyShapeExpression.", this );
		} else {
			// Return a ListExpression with two children, x and y. 
			NonterminalExpression sub = new BasicListExpression(2);
			Point2 p = polygon.getPoint(i);
			sub.addChild( UnitExpression2.fromUnit(p.getX()) );
			sub.addChild( UnitExpression2.fromUnit(p.getY()) );
			return sub;
		}
	}


	/** This method adds a point to the poly. */
	public void accept( UnitValue point ) {
		// The closed flag goes along with each point, so PointList can take whether the shape is
		// closed into account.
		polygon.accept( point, closed );
	}
	
	public BoundingBox getBounds() {
		return polygon.getBoundingBox();
	}
	
	/** Gets the GraphicNode for this GraphicsExpression */
	public GraphicNode getGraphics() {
		return this;
	}

	/**
	 * Returns true if the shape is closed, and false if it remains open.
	 */
	public boolean isClosed() {
		return closed;
	}


	public boolean isConstant() {
		return false;
	}

	public Expression evaluate( Environment env ) {
		return this;
	}

	public PolyShapeExpression applyTransform( UnitValue m00, UnitValue m01, UnitValue m10, UnitValue m11 ) throws NumericException, ConformanceException, IncomparableException {
		return new PolyShapeExpression( polygon.transform( m00, m01, m10, m11 ), filled, closed );
	}

	/** 
	 * Return true if the specified object is equal to this object.
	 */
	public boolean matches( Expression e, Context cxt, Environment env, boolean undoBindings ) {
		// First check to see if we contain the same object.
		if ( e == this ) {
			return true;
		} else {
			// Second, check to see if the other object has the same type.
			if ( e.getOperatorName() == this.getOperatorName() ) {
				// Now, check and see if each of the children match pairwise.
				try {
					int argCount = polygon.getPointCount();
					if ( e.getArgumentCount() != argCount ) {
						return false;
					}
					for ( int i = 0; i < argCount; i++ ) {
						if ( !this.getArgument(i).matches( e.getArgument(i), cxt, env, undoBindings ) ) {
							return false;
						}
					}
					return true;
				} catch ( ArgumentIndexException aix ) {
					return false;
				}
			} else {
				return false;
			}
		}
	}

	public Accessor getInstanceFrame(Environment env) {
		if ( cachedExpression == null )
			cachedExpression = new SelfWrapper( this );
			
		return cachedExpression;
	}
    
	public ClassInfo getMethods( Environment env) {
		return functions;
	}

	public boolean isInstanceOf( String name ) {
		// Whether the shape counts as a polygon or a polyline depends only on its closed flag.
		return (closed && name.equals("polygon")) || 
			   (!closed && name.equals("polyline"));
	}


	public void draw2( Renderer r ) {
		r.drawPoly( polygon, closed, filled );
	}


	public String getOperatorName() {
		return TYPE_NAME;
	}
	
	
	public ScalableShape scaleAndTranslate( UnitValue xScale, UnitValue yScale, UnitValue xOffset, UnitValue yOffset )
		throws NumericException, ConformanceException, IncomparableException {
		// The four arguments are passed straight on as the m00, m01, m10 and m11 matrix terms of
		// applyTransform.
		return applyTransform( xScale, yScale, xOffset, yOffset );
	}
	
	static class PolyShapeFunctions extends FunctionSource {
		PolyShapeFunctions() {
			super( "PolyShapeExpression" );

			// The method constructors declare checked exceptions; anything thrown is passed on unwrapped.
			try {
				addMethod( "addPoint", new AddPointMethod(this, false) );
				addMethod( "getCentroid", new GetCentroidMethod(this, false) );
				addMethod( "getArea", new GetAreaMethod(this, false) );
				addMethod( "show", new ShowMethod(this, false) );
				addMethod( "getPoints", new GetPointsMethod(this, false) );
			} catch ( Throwable t ) {
				// This passes the checked exception on as it is, without wrapping it.
				throw rethrow( t );
			}
		}

		@SuppressWarnings("unchecked")
		private static <T extends Throwable> RuntimeException rethrow( Throwable thrown ) throws T {
			throw (T) thrown;
		}
	}
}
