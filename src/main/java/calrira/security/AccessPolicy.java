/*
 * A policy that stores allowed and denied access decisions, looks them up, tells whether a subject
 * may use a permission in a given mode, and lists a subject's permissions.
 */
package calrira.security;

import java.util.Enumeration;

public interface AccessPolicy {
   public AccessDecision findDecision(Subject subject,
      Permission content, AccessMode op, boolean allowed);
   public boolean isPermitted(Subject subject, Permission content, AccessMode op);
   public Enumeration getPermissionsForMode(Subject subject, AccessMode mode);
   public Enumeration getPermissions(Subject subject);
   public void removeDecision(AccessDecision decision);
   public void addDecision(AccessDecision decision);
}
