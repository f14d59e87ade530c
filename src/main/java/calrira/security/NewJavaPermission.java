package calrira.security;

/****************************************************************************  
 *  A permission which can be implied by a user to permit the creation
 *  of new Java objects of a particular class.
 ****************************************************************************/

public class NewJavaPermission extends NamedNode implements Permission {

    public static final String NEW_JAVA_PREFIX = "newJava:";

    /**
     * The class name goes after "newJava:", which is what NewJavaCollection matches on.
     */
    public NewJavaPermission(String className) {
	super(NEW_JAVA_PREFIX + className);
    }
}
