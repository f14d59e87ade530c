package calrira.security;

import calrira.expr.EnumerationStacker;

import java.util.Enumeration;

/***************************************************************************
 * A central repository of access decisions, used for checking permissions
 * for access.  Decisions are indexed both by subject and by permission,
 * with separate tables for groups and for terminal nodes.
 ***************************************************************************/
public class PermissionRegistry {

    /**
     * Decisions are filed twice, by subject and by permission; each table is chosen by whether the
     * key is a group.
     */
    private PermissionTable subjectDecisions;

    private PermissionTable permissionDecisions;

    private PermissionTable groupSubjectDecisions;

    private PermissionTable groupPermissionDecisions;

    PermissionRegistry() {
	subjectDecisions = new PermissionTable();
	permissionDecisions = new PermissionTable();
	groupSubjectDecisions = new PermissionTable();
	groupPermissionDecisions = new PermissionTable();
    }

    /** Finds whether there is an AccessDecision for a specific permission. */
    public AccessDecision findDecision(Subject subject, 
				       Permission permission,
				       AccessMode mode, 
				       boolean isAllowed) {
	// Only looks in the by-permission tables, so it finds a decision through its permission and
	// not through its subject.
	if (permission.isGroup())
	    return groupPermissionDecisions.findDecision(
			permission.getName(),
			subject,
			permission,
			mode,
			isAllowed);
	else 
	    return permissionDecisions.findDecision(
			permission.getName(),
			subject,
			permission,
			mode,
			isAllowed);
    }

    /** Returns true if the specified subject has the specified permission
     * with the specified mode.  The algorithm for this is the following:
     * <ol>
     * <li>If the permission is a terminal node, check whether the subject
     *	   is permitted with that mode. (Algorithm I)</li>
     * <li>Else check whether the subject is explicitly permitted for the
     *	   group with that mode. (Algorithm II)</li>
     * <li>Then check each container child group. (Algorithm III)</li>
     * <li>Else if all checks fail, return false because the subject
     *   is not permitted to access it with that mode.</li>
     * </ol>
     * @return true if a matching decision exists and is permitted.
     * @return false if a matching decision exists and is not permitted. 
     * @return false if no matching decision exists. */
    public boolean isPermitted(Subject subject,
			       Permission permission,
			       AccessMode mode) 
        throws AccessCheckException {

	// If the permission is a terminal node, check whether the subject
	// is permitted with that mode.
	if (! permission.isGroup()) {
	    // If a terminal permission has no direct match, it falls through to the group search
	    // below.
	    if (permissionDecisions.isPermitted(
		permission.getName(),
		subject,
		permission,
		mode))
	    return true;
	}
	// Else check whether the subject is explicitly permitted
	// for the group with that mode.
	else if (groupPermissionDecisions.isPermitted(
	    permission.getName(),
	    subject,
	    permission,
	    mode))
	    return true;

	// Check each container child group (Alg. III)
	return groupPermissionDecisions.isPermitted(subject, permission, mode);
    }

    /** Returns an Enumeration over the decisions that are explicitly
     * stored for the specified subject.  Note that this enumeration may
     * contain duplicates.
     *
     * @param subject the subject about whom the user is curious.  May be a
     *	group.
     * @return Enumeration over explicitly stored decisions. */
    public Enumeration getPermissions(Subject subject) {
	// Group subjects are not looked up in subjectDecisions, because addDecision never puts them
	// there.
	EnumerationStacker stack = new EnumerationStacker();
	if (! subject.isGroup()) {
	    stack.push(
		subjectDecisions.getPermissions(subject.getName()));
	}
	stack.push(groupSubjectDecisions.getPermissions(subject));

	return stack;
    }

    /** Returns an Enumeration over the decisions for the specified subject
     * with the specified mode.  
     * See documentation on "getPermissions(Subject)". */
    public Enumeration getPermissionsForMode(Subject subject,
					     AccessMode mode) {
	return new ModeFilteredEnumeration(
			getPermissions(subject),
			mode);
    }

    /** Adds the specified AccessDecision to the registry. */
    public void addDecision(AccessDecision d) {
	// Each decision goes into one subject table and one permission table; removeDecision must
	// choose the same tables, so isGroup must not change while the decision is stored.
	Subject subject = d.getSubject();
	if (subject.isGroup()) 
	    groupSubjectDecisions.add(subject.getName(), d);
	else
	    subjectDecisions.add(subject.getName(), d);

	Permission permission = d.getPermission();
	if (permission.isGroup()) 
	    groupPermissionDecisions.add(permission.getName(), d);
	else
	    permissionDecisions.add(permission.getName(), d);
    }

    /** Removes the specified AccessDecision from the registry. */
    public void removeDecision(AccessDecision d) {
	Subject subject = d.getSubject();
	if (subject.isGroup()) 
	    groupSubjectDecisions.remove(subject.getName(), d);
	else
	    subjectDecisions.remove(subject.getName(), d);

	Permission permission = d.getPermission();
	if (permission.isGroup()) 
	    groupPermissionDecisions.remove(permission.getName(), d);
	else
	    permissionDecisions.remove(permission.getName(), d);
    }
}
