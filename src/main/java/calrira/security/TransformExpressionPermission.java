/*
 * A singleton permission with the fixed name "TransformExpression". Since equals is not overridden
 * here or in NamedNode, implies matches only this same object.
 */
package calrira.security;

/****************************************************************************
 * A permission that controls whether expressions may be transformed.
 ****************************************************************************/

public class TransformExpressionPermission 
    extends NamedNode 
    implements Permission {

    public static final String TRANSFORM_EXPRESSION_NAME =
	"TransformExpression";

    public static final 
	TransformExpressionPermission INSTANCE = 
	new TransformExpressionPermission();

    private TransformExpressionPermission() {
	super(TRANSFORM_EXPRESSION_NAME);
    }
}
