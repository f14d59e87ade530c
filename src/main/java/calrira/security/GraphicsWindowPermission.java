/*
 * A single shared permission named by the public GRAPHICS_WINDOW_NAME constant; the private
 * constructor makes INSTANCE the only object of this class.
 */
package calrira.security;

/** The contents of a graphics window. */
public class GraphicsWindowPermission extends NamedNode implements Permission {
   public static final String GRAPHICS_WINDOW_NAME = "GraphicsWindow";

   public static final GraphicsWindowPermission INSTANCE = new GraphicsWindowPermission();
   
   private GraphicsWindowPermission() {
      super(GRAPHICS_WINDOW_NAME);
   }
}
