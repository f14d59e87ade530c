package calrira.gui;

/**
 * Something that is told by an {@link InteractiveController} when the interactive mode changes.
 * The modes are the constants of InteractiveController: 0 is the two-field conversion mode, 1 the
 * one-line mode, 2 the programming environment and 3 the multi-line mode.
 */
public interface InteractiveModeListener {

   /**
    * Called by the controller when the user interface should change its mode.  The controller
    * already reports newMode from its getMode() while this runs.
    *
    * @param oldMode the mode the interface is in now.
    * @param newMode the mode the interface should change to.
    * @throws ModeChangeException if the interface cannot change to the new mode; the controller
    *         then goes back to oldMode.
    */
   public void modeChangeRequested(int oldMode, int newMode) throws ModeChangeException;
}
