package calrira.gui;

/**
 * Thrown by a user interface that cannot switch from one interactive mode to another.  The
 * {@link InteractiveController} then stays in the mode it was in.
 */
public class ModeChangeException extends Exception {

   /**
    * Creates the exception with a message that says why the mode could not be changed.
    *
    * @param message the reason for the refusal.
    */
   public ModeChangeException(String message) {
      // The reason is kept as the exception's message, as getMessage() returns it.
      super(message);
   }
}
