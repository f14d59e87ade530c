package calrira.security;

/** The contents of a graphics window. */
public class GraphicsWindowContent extends NamedNode implements Permission {
   public static final String GRAPHICS_WINDOW_NAME = "GraphicsWindow";

   public static final GraphicsWindowContent INSTANCE = new GraphicsWindowContent();
   
   private GraphicsWindowContent() {
      super(GRAPHICS_WINDOW_NAME);
   }
}
