package calrira.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.net.URL;

/**
 * Helpers for the windows that Calrira opens.
 */
public class FrameUtils {

   /**
    * The resource that holds the Calrira window icon.  It is optional.
    */
   private static final String ICON_RESOURCE = "/data/icon.gif";

   /**
    * Only static helpers; no instances.
    */
   private FrameUtils() {
   }

   /**
    * Prepares a new frame before it is shown: it gets the Calrira icon, if the icon resource is
    * there (without it the platform's default icon stays).
    *
    * @param f the frame to prepare.
    */
   public static void prepareFrame(Frame f) {
      if (f == null) {
         return;
      }

      // getResource gives null when the icon is not on the class path, and then the default icon
      // stays.
      URL iconURL = FrameUtils.class.getResource(ICON_RESOURCE);
      if (iconURL != null) {
         Toolkit tk = f.getToolkit();
         if (tk != null) {
            Image im = tk.getImage(iconURL);
            if (im != null) {
               f.setIconImage(im);
            }
         }
      }
   }

   /**
    * Sets the size a component asks its layout for, and its current size, to the given size.
    * A window that is then packed gets a component of this size.
    *
    * @param c the component.
    * @param d the size to give it.
    */
   public static void setComponentSize(Component c, Dimension d) {
      c.setPreferredSize(d);
      c.setSize(d);
   }

   /**
    * Places a window in the middle of the screen.  A window whose size is not set yet is placed
    * by its preferred size, and placed again by its real size when it is first shown.
    *
    * @param w the window to center.
    */
   public static void center(final Window w) {
      // A window that is not packed yet is placed by its preferred size for now.
      centerNow(w);

      w.addComponentListener(new ComponentAdapter() {
         public void componentShown(ComponentEvent e) {
            // The listener removes itself, so only the first showing centers again. Later moves
            // made by the user are kept.
            w.removeComponentListener(this);
            centerNow(w);
         }
      });
   }

   private static void centerNow(Window w) {
      Rectangle screen;
      if (w.getGraphicsConfiguration() != null) {
         screen = w.getGraphicsConfiguration().getBounds();
      } else {
         // Without a graphics configuration, the default screen size is used, with its origin at
         // 0, 0.
         screen = new Rectangle(w.getToolkit().getScreenSize());
      }

      Dimension size = w.getSize();
      if ((size.width <= 0) || (size.height <= 0)) {
         size = w.getPreferredSize();
      }

      // A window larger than the screen is clamped, so its corner stays on the screen's origin
      // instead of going negative.
      int width = Math.min(size.width, screen.width);
      int height = Math.min(size.height, screen.height);

      // For example, an 800x600 window on a 1920x1080 screen at 0, 0 goes to 560, 240.
      w.setLocation(screen.x + (screen.width - width) / 2,
                    screen.y + (screen.height - height) / 2);
   }
}
