package calrira.security;

import java.util.Enumeration;

/****************************************************************************
 *  A simple named collection.  Primarily used to group other collections
 *  together.
 ****************************************************************************/
public class NamedCollection extends NonTerminalNode 
		    implements PermissionCollection {

    public NamedCollection(String name) {
	super(name);
    }

    /** Returns null. */
    public Enumeration getMembers() {
	return null;
    }

    /** Returns null. */
    public Enumeration getSubgroups() {
	return null;
    }

    /** Two PermissionCollections are equal if they have the same name. */
    public boolean equals(Object obj) {
	if (obj instanceof PermissionCollection) {
	    return ((PermissionCollection) obj).getName().equals(this.getName());
	} else {
	    return false;
	}
    }
}
