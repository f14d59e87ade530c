package calrira.security;

/*************************************************************************** 
 * A boolean decision to allow or deny a subject a particular permission
 * with a particular access mode.
 ***************************************************************************/
public interface AccessDecision {
    /** Evaluates this decision for the given subject, permission and mode. */
    public boolean evaluate(Subject subject,
			    calrira.security.Permission permission,
			    AccessMode mode)
	    throws AccessCheckException;

    /** Returns the Target representing the subject of this decision. */
    public Subject getSubject();

    /** Returns the Target representing the permission of this decision. */
    public calrira.security.Permission getPermission();

    /**
     * The mode this decision covers; matchesMode says whether another mode falls under it.
     */
    public AccessMode getMode();

    /**
     * True for a grant and false for a denial; a decision can state either.
     */
    public boolean isAllowed();

    /** Returns true if <code>decision</code> matches this decision */
    public boolean matches(AccessDecision decision);

    /** Returns true if <code>subject</code> matches this decision's
     * subject. */
    public boolean matchesSubject(Subject subject);

    /** Returns true if <code>permission</code> matches this decision's
     * permission. */
    public boolean matchesPermission(calrira.security.Permission permission);

    /** Returns true if <code>mode</code> matches this decision's mode. */
    public boolean matchesMode(AccessMode mode);

    /**
     * True when isAllowed is the same as this decision's own allow or deny setting.
     */
    public boolean matchesAllowed(boolean isAllowed);
}
