/*
 * A singleton group that matches every target whose name starts with the class-variable permission
 * prefix. One decision on this group therefore covers all class-variable permissions.
 */
package calrira.security;

/****************************************************************************
 * A named collection which implies all permissions related to accessing
 * class-level variables.
 ****************************************************************************/
public class ClassVariableCollection extends CollectionBase 
				implements PermissionCollection {

    private static final String CLASS_VARIABLE_COLLECTION_NAME =
	"ClassVariableCollection";

    public static final ClassVariableCollection INSTANCE = 
	new ClassVariableCollection();

    private ClassVariableCollection() {
	// Just do nothing.
    }

    public boolean matches(Target n) {
	String name;
	name = n.getName();

	// Only the name prefix is compared, so the target's group status and the rest of its name do
	// not affect the result.
	if (name.startsWith(ClassVariablePermission.CLASS_VARIABLE_PREFIX))
	    return true;
	else
	    return false;
    }

    public String getName() {
	return CLASS_VARIABLE_COLLECTION_NAME;
    }
}
