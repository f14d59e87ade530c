package calrira.security;

/****************************************************************************
 * A named collection which implies all permissions related to creating
 * any non-primitive class of expression.
 ****************************************************************************/
public class ConstructExpressionCollection 
		extends CollectionBase implements PermissionCollection {

    private static final String CONSTRUCT_EXPRESSION_COLLECTION_NAME =
	"ConstructExpressionCollection";

    public static final 
	ConstructExpressionCollection INSTANCE = 
	    new ConstructExpressionCollection();

    private ConstructExpressionCollection() {
	// Just do nothing.
    }

    /**
     * Matches any target whose name starts with the construct-expression prefix, so every
     * ConstructExpressionPermission falls under this collection whatever its type name.
     */
    public boolean matches(Target n) {
	String name;
	name = n.getName();

	if (name.startsWith(ConstructExpressionPermission.
				CONSTRUCT_EXPRESSION_PREFIX))
	    return true;
	else
	    return false;
    }

    public String getName() {
	return CONSTRUCT_EXPRESSION_COLLECTION_NAME;
    }
}
