package calrira.security;

/**************************************************************************** 
 * A permission which can be implied by a user to permit the creation of 
 * non-primitive types of expressions.
 ****************************************************************************/
public class ConstructExpressionPermission 
		    extends NamedNode 
		    implements Permission {

    public static final String CONSTRUCT_EXPRESSION_PREFIX = 
	"ConstructExpression:";

    public ConstructExpressionPermission(String name) {
	super(CONSTRUCT_EXPRESSION_PREFIX + name);
    }
}
