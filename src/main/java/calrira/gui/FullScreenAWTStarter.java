package calrira.gui;

import calrira.graphics.DrawTarget;

import java.awt.Dimension;
import java.awt.Toolkit;

/**
 *  A class to start a full-screen mode.
 */
public class FullScreenAWTStarter {
   public void init(String[] args, boolean useDefaultColors, boolean addMenuBar, boolean addAllMenuItems) {
      final InteractivePanel panel = new InteractivePanel(InteractiveController.CONVERSION_MODE, useDefaultColors);

      // Full-size the drawing canvas
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      // These must be set before initializeFrame, which sizes the frame from them.
      panel.setWidth(screenSize.width);
      panel.setHeight(screenSize.height);

      // New windows get a Close button.
      DrawTarget d = panel.getInterpreter().getEnvironment().getGraphicsViewFactory();
      // The drawing target gets the same screen size as the frame.
      d.setSize(screenSize.width, screenSize.height);
      d.setCloseButton(true);

      // Process any additional command line arguments to the GUI
      InteractiveController c = panel.getController();
      // Arguments are handled before the frame is built and shown.
      c.processArguments(args);

      // Finally, set up the containing frame and show it.
      InteractivePanel.initializeFrame(panel, addMenuBar, addAllMenuItems);
   }

   public static void main(String[] args) {
      FullScreenAWTStarter starter = new FullScreenAWTStarter();

      starter.init(args, true, true, true);
   }
}
