/*
 * Starts the full-screen AWT interface with default colors and a menu bar, passing false so that
 * not all menu items are added.
 */
package calrira.gui;

public class FullScreenAWTStarterNoMenu {
   public static void main(String[] args) {
      FullScreenAWTStarter starter = new FullScreenAWTStarter();
      starter.init(args, true, true, false);
   }
}
