package calrira.security;

public class ClassVariableContent extends NamedNode implements Permission {
   public static final String CLASS_VARIABLE_PREFIX = "ClassVariable:";
   public ClassVariableContent(String className, String vName) {
      super(CLASS_VARIABLE_PREFIX + className + "." +
            vName);
   }

}
