package calrira.security;

/***************************************************************************
 * Thrown when adding a child to a group would make the group contain
 * itself.
 ***************************************************************************/
public class CycleException extends PermissionException {
    /**
     * Carries only the message.
     */
    public CycleException(String s) {
	super(s);
    }
}
