package calrira.graphics;

import calrira.expr.ArgumentIndexException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.GraphicsExpression;
import calrira.expr.UnitExpression2;
import calrira.rewrite.Context;

/**
 * An Expression that applies a transformation matrix to the renderer when
 * drawn, as part of the graphics expression tree.
 */
public class TransformExpression  implements GraphicNode, GraphicsExpression {
	/**
	 * Node that applies a matrix to the renderer. It reports no bounds, so bounds computed for a
	 * group ignore it.
	 */
	private TransformMatrix transform;

	public TransformExpression(TransformMatrix transform) {
		this.transform = transform;
	}


	public TransformMatrix getTransform() {
		return transform;
	}

	
	public BoundingBox getBounds() {
		return null;
	}


	public void draw2(Renderer r) {
		r.transform(transform);
	}


	public GraphicNode getGraphics() {
		return this;
	}


	public Expression evaluate(Environment env) {
		return this;
	}


	public boolean isConstant() {
		return true;
	}


	private static final String TRANSFORM_NAME = "TransformGraphicsExpression";

	public String getOperatorName() {
		return TRANSFORM_NAME;
	}


	/**
	 * Only identity matches, even for the same matrix.
	 */
	public boolean matches(Expression expr, Context c, Environment env, boolean undoBindings) {
		if (expr == this) return true;
		else return false;
	}


	/**
	 * The children of this node are the six elements of the transformation
	 * matrix.
	 */

	public int getArgumentCount() {
		return 6;
	}

	public Expression getArgument(int index) throws ArgumentIndexException {
		if ( (index < 0) || (index > 5) )
			throw new ArgumentIndexException("TransformGraphicsExpression.getChild: invalid child " + index, this);

		// Index i is element i of toArray(); the array is rebuilt on every call.
		return UnitExpression2.fromUnit(transform.toArray()[index]);
	}


}
