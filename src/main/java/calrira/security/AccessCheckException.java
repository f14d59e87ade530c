package calrira.security;

/****************************************************************************
 * An exception that is thrown if a Permission check fails.
 ****************************************************************************/
public class AccessCheckException extends Exception {
    /**
     * Thrown while checking decisions; PermissionException is used for bad group setup instead.
     */
    public AccessCheckException(String message) {
	super(message);
    }
}
