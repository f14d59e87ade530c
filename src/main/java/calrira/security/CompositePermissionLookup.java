/*
 * Resolves a permission name by asking the first SourceManager and falling back to the second only
 * when the first yields null, so the first manager's entries shadow the second's.
 */
package calrira.security;

/****************************************************************************
 * A PermissionLookup that searches two SourceManagers for a specified
 * permission name.
 ****************************************************************************/

public class CompositePermissionLookup implements PermissionLookup {

    private SourceManager first;
    private SourceManager second;

    CompositePermissionLookup(SourceManager first, SourceManager second) {
	this.first = first;
	this.second = second;
    }

    public Permission lookup(String name) {
	Permission p;

	p = (Permission) first.getValue(name);
	if (p != null)
	    return p;
	return (Permission) second.getValue(name);
    }
}
