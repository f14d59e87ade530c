/*
 * Represents a user identified only by its name, with an optional table of string properties that
 * is created on the first non-null write. Equality and hashing both use the name alone, so any two
 * User objects with the same name compare equal.
 */
package calrira.security;

import java.util.Enumeration;
import java.util.Hashtable;

/****************************************************************************
 * A very basic implementation of the User interface.
 ****************************************************************************/

public class BasicUser extends NamedNode implements User {
    private Hashtable properties = null;

    public BasicUser(String name) {
	super(name);
    }

    /**
     * Compares against any User implementation, not only BasicUser; hashCode uses the same name,
     * which keeps hashed collections consistent.
     */
    public boolean equals(Object o) {
	if (o instanceof User) {
	    return ((User) o).getName().equals(this.getName());
	} else {
	    return false;
	}
    }

    public int hashCode() {
	return this.getName().hashCode();
    }

    public void setProperty(String name, String value) {
	if (name == null) {
	    calrira.errors.ErrorLogger.log("BasicUser.setProperty",
		    calrira.errors.ErrorLevel.ERROR,
		    calrira.errors.ErrorCategory.GENERAL,
		    "BasicUser.setProperty: key is null!");
	    return;
	}

	// The table is created lazily, so a user that never sets a property holds no table.
	if (properties == null)
	    initProperties();
	// A null value deletes the key, because Hashtable rejects null values.
	if (value == null)
	    properties.remove(name);
	else
	    properties.put(name, value);
    }

    public String getProperty(String name) {
	if (properties == null)
	    return null;
	return (String) properties.get(name);
    }

    /**
     * Returns null rather than an empty enumeration until a property has been set, so callers must
     * check for null.
     */
    public Enumeration propertyNames() {
	if (properties == null)
	    return null;
	return properties.keys();
    }

    private void initProperties() {
	properties = new Hashtable(7);
    }
}
