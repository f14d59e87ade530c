package calrira.security;

/****************************************************************************
 * An exception which indicates that an action was disallowed by a
 * security policy.
 ****************************************************************************/

public class SecurityPolicyException extends calrira.errors.CalriraException {

    /**
     * Carries only a message; this is a CalriraException, unlike AccessCheckException and
     * PermissionException.
     */
    public SecurityPolicyException(String s) {
	super(s);
    }
}
