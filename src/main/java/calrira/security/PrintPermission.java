/*
 * A single shared permission named "Print"; the private constructor leaves INSTANCE as the only
 * object of this class.
 */
package calrira.security;

/** The permission to print. */
public class PrintPermission extends NamedNode implements Permission {
   public static final String PRINT_NAME = "Print";

   public static final PrintPermission INSTANCE = new PrintPermission();
   
   private PrintPermission() {
      super(PRINT_NAME);
   }
}
