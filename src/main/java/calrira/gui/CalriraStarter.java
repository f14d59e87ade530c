package calrira.gui;

import calrira.parser.Calrira;

import java.awt.HeadlessException;
import java.util.Vector;

/** A class which decides which type of interactive Calrira we should be starting
 *  based on the arguments, and starts that mode.
 */
public class CalriraStarter {

   /**
    * True if the user has requested the simple AWT mode.
    */
   private static boolean awtRequested                = false;

   /**
    * True if the user has requested the Swing GUI mode.
    */
   private static boolean guiRequested                = false;

   /**
    * True if the user has requested full-screen mode.
    */
   private static boolean fullScreenRequested         = false;

   /**
    * True if the user has either asked to simply open a file or run a
    * Calrira program, or has asked for the programmer's environment.
    */
   private static boolean openRequested          = false;

   /**
    * Filter out some arguments which we are going to use directly.
    * Note the type of GUI we need to start based on the arguments.
    *
    * @param args the arguments from main(String[])
    * @return the array of arguments to be passed to Calrira if we're going there.
    */
   private static String[] filterArguments(String[] args) {
      // The mode flags are static and never reset, so this is meant to run once per process;
      // setting them is a side effect of filtering.
      final int length = args.length;
      Vector arglist = new Vector(args.length);

      // Only --awt, --gui, --swing and --fullscreen are dropped; every other argument keeps its
      // order. For example {"--gui", "-open", "a.calrira", "x"} becomes {"-open", "a.calrira", "x"}.
      for (int i = 0; i < length; i++) {
         // Track these arguments.
         if (args[i].equals("--awt")) {
            // Use the simple AWT GUI.
            awtRequested = true;
         } else if (args[i].equals("--gui") || args[i].equals("--swing")) {
            // Use a GUI mode.
            guiRequested = true;

         } else if (args[i].equals("--fullscreen")) {
            // Use a full-screen display.
            fullScreenRequested = true;

         } else if (args[i].equals("-open") || args[i].equals("--open")) {
            // Open a file on startup.
            guiRequested = true;
            openRequested = true;

            // Pass the option and the following file name on to Calrira
            arglist.addElement(args[i]);
            // A trailing -open with no file name after it is passed on alone.
            if (i + 1 < length) {
               i++;
               arglist.addElement(args[i]);
            }

         } else if (args[i].equals("--prog")) {
            guiRequested = true;
            openRequested = true;
            arglist.addElement(args[i]);
         } else {
            // Pass all other arguments directly to Calrira for processing
            arglist.addElement(args[i]);
         }
      }

      // Convert the arguments into an array.
      final String[] arguments = new String[arglist.size()];
      for (int i=0; i<arglist.size(); i++) {
         arguments[i] = (String) arglist.elementAt(i);
      }

      return arguments;
   }

   /**
    * Main() wrapper to start Calrira in various GUI modes.
    * @param argl the arguments which are passed on the command line.
    */
   public static void main(final String[] argl) {

      // Extract and remove arguments which tell us how to start and
      // configure the Calrira interactive environment.
      final String[] args = filterArguments(argl);

      try {
         // Priority: --awt first, then --fullscreen, then any Swing request; with none of them the
         // text interpreter runs.
         if (awtRequested) {
            InteractivePanel.main(args);
         } else if (fullScreenRequested) {
            FullScreenAWTStarter.main(args);
         } else if (guiRequested || openRequested) {
            SwingInteractivePanel.main(args);
         } else {
            Calrira.main(args);
         }
      } catch (HeadlessException e) {
         System.err.println("Headless exception caught:\n  " + e);
         System.err.println("Starting command-line mode.");
         Calrira.main(args);
      }
   }
}
