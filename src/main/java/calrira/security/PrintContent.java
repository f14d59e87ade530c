package calrira.security;

/** The permission to print. */
public class PrintContent extends NamedNode implements Permission {
   public static final String PRINT_NAME = "Print";

   public static final PrintContent INSTANCE = new PrintContent();
   
   private PrintContent() {
      super(PRINT_NAME);
   }
}
