package calrira.gui;

import java.applet.Applet;
import java.awt.BorderLayout;

/**
 * Creates an applet version of Calrira interactive mode.
 */
public class CalriraApplet extends Applet {

   private SwingInteractivePanel panel;

   /**
    * Applet initialization.
    */
   public void init() {
      panel = new SwingInteractivePanel(InteractiveController.CONVERSION_MODE);
      setLayout(new BorderLayout());
      add(panel, BorderLayout.CENTER);
      validate();
   }

   /**
    * Make sure focus is set to the right place as soon as the applet starts up.
    */
   public void start() {
      // start() can run more than once, so focus goes back to the panel on each restart.
      panel.setFocus();
   }
}
