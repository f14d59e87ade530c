package calrira.security;

/***************************************************************************
 * A permission to call methods on a particular Java class.
 ***************************************************************************/
public class CallJavaPermission extends NamedNode implements Permission {
	
    public static final String CALL_JAVA_PREFIX = "callJava:";

    /**
     * The class name is put after the prefix, so "java.lang.String" becomes
     * "callJava:java.lang.String"; two permissions are equal only when those full names match.
     */
    public CallJavaPermission(String className) {
	super(CALL_JAVA_PREFIX + className);
    }
}
