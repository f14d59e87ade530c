package calrira.security;

/***************************************************************************
 * This class is used to create AccessDecisions.
 ***************************************************************************/
public interface AccessDecisionFactory {
    /** Creates a new AccessDecision with the specified characteristics */
    public AccessDecision createDecision(
			    calrira.security.Permission permission,
			    Subject subject,
			    AccessMode mode,
			    boolean isAllowed) throws AccessDecisionException;
}
