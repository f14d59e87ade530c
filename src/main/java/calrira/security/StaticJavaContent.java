package calrira.security;

public class StaticJavaContent extends NamedNode implements Permission {
   public static final String STATIC_JAVA_PREFIX = "staticJava:";
   public StaticJavaContent(String content) {
      super(STATIC_JAVA_PREFIX + content);
   }
}
