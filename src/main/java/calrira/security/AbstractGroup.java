/*
 * A base for built-in groups whose membership cannot change: adding or removing a child is logged
 * as a security warning and rejected, the child enumerations are null, and implies accepts any
 * target, so a subclass supplies only its name.
 */
package calrira.security;

import calrira.errors.ErrorCategories;
import calrira.errors.ErrorLevels;
import calrira.errors.ErrorLogger;

import java.util.Enumeration;

public abstract class AbstractGroup implements ExpressionGroup {
   public AbstractGroup() {
      super();
   }

   public void addChild(Target e) throws PermissionException {
      ErrorLogger.log("Every.addChild", ErrorLevels.WARNING, 
         ErrorCategories.SECURITY_CODE, 
         "Every.addChild: Attempted to add " +
         e.getName() +
         " to magical group.");
      // This throw ends every call, after logging. The message calls e.getName() first, so a null
      // argument raises a NullPointerException instead of the PermissionException.
      throw new PermissionException("Every.addChild: cannot alter.");
   }

   public void removeChild(Target e) throws PermissionException {
      ErrorLogger.log("Every.removeChild", ErrorLevels.WARNING, 
         ErrorCategories.SECURITY_CODE, 
         "Every.removeChild: Attempted to remove " +
         e.getName() +
         " from magical group.");
      throw new PermissionException("Every.removeChild: cannot alter.");
   }

   public abstract String getName();

   public Enumeration getContainerChildren() {
      return null;
   }
   public Enumeration getTerminalChildren() {
      return null;
   }
   public boolean isGroup() {
      return true;
   }
   public boolean implies(Target name) {
      return true;
   }
}
