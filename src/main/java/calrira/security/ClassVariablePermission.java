/*
 * A named permission for one variable of a class. Its name is the prefix, the class name, a dot
 * and the variable name, e.g. "ClassVariable:Point.x".
 */
package calrira.security;

public class ClassVariablePermission extends NamedNode implements Permission {
   public static final String CLASS_VARIABLE_PREFIX = "ClassVariable:";
   public ClassVariablePermission(String className, String vName) {
      super(CLASS_VARIABLE_PREFIX + className + "." +
            vName);
   }

}
