/*
 * A subject that also exposes string properties and enumerates their names.
 */
package calrira.security;

import java.util.Enumeration;

public interface User extends Subject {
   public String getProperty(String name);
   public Enumeration propertyNames();
}
