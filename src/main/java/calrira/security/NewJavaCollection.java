package calrira.security;

/****************************************************************************
 * A named collection which implies all permissions related to creating
 * new non-primitive Java objects.
 ****************************************************************************/
public class NewJavaCollection extends CollectionBase 
				implements PermissionCollection {

    private static final String NEW_JAVA_COLLECTION_NAME =
	"NewJavaCollection";

    public static final NewJavaCollection INSTANCE = new NewJavaCollection();

    private NewJavaCollection() {
	// Just do nothing.
    }

    /**
     * Membership comes from the name prefix "newJava:", so it covers every NewJavaPermission,
     * whatever the class name.
     */
    public boolean matches(Target n) {
	String name;
	name = n.getName();

	if (name.startsWith(NewJavaPermission.NEW_JAVA_PREFIX))
	    return true;
	else
	    return false;
    }

    public String getName() {
	return NEW_JAVA_COLLECTION_NAME;
    }
}
