/*
 * A PermissionException that carries only its description message.
 */
package calrira.security;

public class AccessDecisionException extends PermissionException {
   public AccessDecisionException(String desc) {
      super(desc);
   }
}
