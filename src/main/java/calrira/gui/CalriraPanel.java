package calrira.gui;

import java.io.File;

/**
 * The toolkit-independent view of an interactive Calrira window, as the
 * {@link InteractiveController} uses it.  The AWT {@link InteractivePanel} and the Swing
 * {@link SwingInteractivePanel} both implement it.
 */
public interface CalriraPanel extends InteractiveModeListener {

   /**
    * Called by the controller when it starts evaluating something and again when it is done.
    *
    * @param running true while an evaluation is running.
    */
   public void setInteractiveRunning(boolean running);

   /**
    * Returns the text of the input ("from") field.
    */
   public String getFromText();

   /**
    * Sets the text of the input ("from") field.
    */
   public void setFromText(String s);

   /**
    * Returns the text of the "to" field, or null if there is none.
    */
   public String getToText();

   /**
    * Sets the text of the "to" field.
    */
   public void setToText(String s);

   /**
    * Adds an echo of the user's input to the transcript.
    */
   public void appendInput(String s);

   /**
    * Adds a result to the transcript.
    */
   public void appendOutput(String s);

   /**
    * Gives the keyboard focus to the input field.
    */
   public void setFocus();

   /**
    * Loads the given program file into the programming environment, which runs it.
    */
   public void doLoadFile(File f);
}
