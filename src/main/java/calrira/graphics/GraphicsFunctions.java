/*
 * Keeps a table of named factories that build Renderer objects for windows, printers and image
 * files, and picks one by name to draw graphics. The table is filled lazily: the first
 * getNamedStyle call runs registerDefaults, which registers the window and print styles only when
 * GraphicsUtils reports platform support for them, and ImageRenderer and DeferredWindow in all
 * cases. getStyle and getShape use the current default name, and getNamedShape wraps the chosen
 * renderer in a PaintController for a graphic node. The object also acts as the DrawTarget handed
 * to each factory, which reads its size and close-button setting; DeferredWindow also renames the
 * default and calls back into getStyle.
 */
package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.EvaluationException2;
import calrira.gui.FrameUtils;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;
import java.util.Hashtable;

/** This class represents a list of functions which create Calrira primitive
    renderers.  It is designed to allow different styles of graphics output
    with a default. */
public class GraphicsFunctions implements DrawTarget {

    /**
     * Maps style names to ElementFactory instances; created on the first setPrimitive, and a later
     * put under the same name replaces the earlier factory.
     */
    private Hashtable functionTable = null;
    /**
     * Style used by getStyle and getShape; changed by setName, including from inside the
     * DeferredWindow factory.
     */
    private String defaultName;

    /**
     * Set only at the end of registerDefaults, so if registration throws partway, the flag stays
     * false and the defaults are tried again on the next lookup.
     */
    private boolean initialized = false;

    /**
     * Default window size in pixels, used unless setSize or a supplied GraphicsState overrides it.
     */
    private int width = 400;
    private int height = 300;
    private boolean closeButton = false;

    public GraphicsFunctions(String name) {
        defaultName = name;
    }

    public void setSize(int w, int h) {
        // Read by the window factories when they create a window; windows already open are not
        // resized by this call.
        width = w;
        height = h;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setCloseButton(boolean b) {
        // Copied into each GraphicsState when a window factory runs.
        closeButton = b;
    }

    public boolean hasCloseButton() {
        return closeButton;
    }

    public void setName(String name) {
        // Takes effect on the next getStyle or getShape call; the name is not checked against the
        // table, so an unknown name makes those calls return null.
        defaultName = name;
    }

    private synchronized void registerDefaults() {

        // Runs its body once per object under the lock; because setPrimitive overwrites, any
        // factory registered under one of these names before the first lookup is replaced by the
        // default.
        if (initialized)
            return;

        if (GraphicsUtils.hasFrame()) {
            // CanvasFrame returns the window's own view directly, without the scaling wrapper that
            // the other window styles add.
            setPrimitive("CanvasFrame",
                         new ElementFactory() {
                             public Renderer create(Environment environment,
                                                    String title,
                                                    Object obj, 
                                                    DrawTarget drawTarget)
                                 throws EvaluationException2 {

                                 // We can try to generate security exceptions.
                                 environment.getSecurityHelper().checkGraphicsWindow();


                                 // Starts from the DrawTarget's size; a supplied GraphicsState
                                 // with a non-null width or height overrides each dimension
                                 // separately.
                                 int windowWidth = drawTarget.getWidth();
                                 int windowHeight = drawTarget.getHeight();

                                 GraphicsState gs;

                                 // If the object is supplied, it's probably a GraphicsState,
                                 // and we might want to use it to set up the window's initial
                                 // state.
                                 if (obj instanceof GraphicsState) {
                                     gs = (GraphicsState) obj;

                                     // The close-button flag always comes from the DrawTarget,
                                     // overwriting whatever the supplied state held.
                                     gs.closeButton = drawTarget.hasCloseButton();

                                     if (gs.width != null)
                                         windowWidth = gs.width;
                                     if (gs.height != null)
                                         windowHeight = gs.height;
                                 }
                                 else {
                                     gs = new GraphicsState();
                                     gs.closeButton = drawTarget.hasCloseButton();
                                 }

                                 CanvasWindow cw = CanvasWindow.createWindow(environment, title, gs);

                                 Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
          
                                 // A dimension larger than the screen is cut to 95% of it: a
                                 // 1600-pixel request on a 1280-pixel-wide screen becomes 1216,
                                 // while a request that fits is kept as it is.
                                 if (screenSize.width < windowWidth)
                                     windowWidth = (int) (screenSize.width * 0.95);

                                 if (screenSize.height < windowHeight)
                                     windowHeight = (int) (screenSize.height * 0.95);

                                 // The component is sized before the frame is packed, and the
                                 // frame is shown and brought to the front only after packing.
                                 FrameUtils.setComponentSize(cw.getComponent(), new Dimension(windowWidth, windowHeight) );

                                 FrameUtils.prepareFrame(cw.getFrame());
                                 cw.getFrame().pack();
                                 cw.getFrame().show();
                                 cw.getFrame().toFront();

                                 return cw.getView();
                             }
                         } );
        }
        
        if (GraphicsUtils.hasFrame()) {
            // Same window setup as CanvasFrame, but the canvas view is placed inside a
            // ScalingTranslatingGraphicsView built with the state's insets, and callers draw to
            // that wrapper.
            setPrimitive("ScalingTranslatingCanvasFrame",
                         new ElementFactory() {
                             public Renderer create(Environment environment,
                                                    String title,
                                                    Object obj, 
                                                    DrawTarget drawTarget)
                                 throws EvaluationException2 {

                                 // We can try to generate security exceptions.
                                 environment.getSecurityHelper().checkGraphicsWindow();


                                 int windowWidth = drawTarget.getWidth();
                                 int windowHeight = drawTarget.getHeight();

                                 GraphicsState gs;

                                 // If the object is supplied, it's probably a GraphicsState,
                                 // and we might want to use it to set up the window's initial
                                 // state.
                                 if (obj instanceof GraphicsState) {
                                     gs = (GraphicsState) obj;

                                     gs.closeButton = drawTarget.hasCloseButton();

                                     if (gs.width != null)
                                         windowWidth = gs.width;
                                     if (gs.height != null)
                                         windowHeight = gs.height;
                                 }
                                 else {
                                     gs = new GraphicsState();
                                     gs.closeButton = drawTarget.hasCloseButton();
                                 }

                                 CanvasWindow cw = CanvasWindow.createWindow(environment, title, gs);

                                 Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
          
                                 if (screenSize.width < windowWidth)
                                     windowWidth = (int) (screenSize.width * 0.95);

                                 if (screenSize.height < windowHeight)
                                     windowHeight = (int) (screenSize.height * 0.95);

                                 AbstractGraphicsView agv = 
                                     new ScalingTranslatingGraphicsView(environment,
                                                                        gs.insets);
                                 agv.setChild(cw.getView());

                                 FrameUtils.setComponentSize(cw.getComponent(), new Dimension(windowWidth, windowHeight) );

                                 FrameUtils.prepareFrame(cw.getFrame());
                                 cw.getFrame().pack();
                                 cw.getFrame().show();
                                 cw.getFrame().toFront();

                                 return agv;
                             }
                         } );
        }

        if (GraphicsUtils.hasJFrame()) {
            // Swing variant of the scaling frame, built on GraphicsWindow and offered only when
            // GraphicsUtils reports JFrame support.
            setPrimitive("ScalingTranslatingJComponentFrame",
                         new ElementFactory() {
                             public Renderer create(Environment environment,
                                                    String title,
                                                    Object obj, 
                                                    DrawTarget drawTarget)
                                 throws EvaluationException2 {

                                 // We can try to generate security exceptions.
                                 environment.getSecurityHelper().checkGraphicsWindow();


                                 int windowWidth = drawTarget.getWidth();
                                 int windowHeight = drawTarget.getHeight();

                                 GraphicsState gs;

                                 // If the object is supplied, it's probably a GraphicsState,
                                 // and we might want to use it to set up the window's initial
                                 // state.
                                 if (obj instanceof GraphicsState) {
                                     gs = (GraphicsState) obj;

                                     gs.closeButton = drawTarget.hasCloseButton();

                                     if (gs.width != null)
                                         windowWidth = gs.width;
                                     if (gs.height != null)
                                         windowHeight = gs.height;
                                 }
                                 else {
                                     gs = new GraphicsState();
                                     gs.closeButton = drawTarget.hasCloseButton();
                                 }

                                 GraphicsWindow cw = GraphicsWindow.createWindow(environment, title, gs);

                                 Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
          
                                 if (screenSize.width < windowWidth)
                                     windowWidth = (int) (screenSize.width * 0.95);

                                 if (screenSize.height < windowHeight)
                                     windowHeight = (int) (screenSize.height * 0.95);

                                 AbstractGraphicsView agv = 
                                     new ScalingTranslatingGraphicsView(environment,
                                                                        gs.insets);
                                 agv.setChild(cw.getView());

                                 FrameUtils.setComponentSize(cw.getComponent(), new Dimension(windowWidth, windowHeight) );

                                 FrameUtils.prepareFrame(cw.getFrame());
                                 cw.getFrame().pack();
                                 cw.getFrame().show();
                                 cw.getFrame().toFront();

                                 return agv;
                             }
                         } );
        }

        //----------------------------------------------
        // Printing
        //----------------------------------------------

        if (GraphicsUtils.hasPrintable()) {
            // Print styles open no window; they need a specific settings object and return null
            // for anything else, which makes getNamedShape return null too.
            setPrimitive("ScalingTranslatingPrinter",
                         new ElementFactory() {
                             public Renderer create(Environment environment,
                                                    String title,
                                                    Object obj, 
                                                    DrawTarget drawTarget)
                                 throws EvaluationException2 {

                                 // We can try to generate security exceptions.
                                 environment.getSecurityHelper().checkPrint();


                                 if (obj instanceof ValueHolder) {
                                     ValueHolder vh = (ValueHolder) obj;
                                     
                                     // vh.value is passed in the insets position of the scaling
                                     // wrapper around a plain printing view.
                                     AbstractGraphicsView agv = 
                                         new ScalingTranslatingGraphicsView(environment,
                                                                            vh.value);
                                     agv.setChild(new SimplePrintingGraphicsView(environment) );
                                     
                                     return agv;
                                 }

                                 return null;
                             }
                         } );
        }

        if (GraphicsUtils.hasPrintable()) {
            setPrimitive("TilingPrinter",
                         new ElementFactory() {
                             public Renderer create(Environment environment,
                                                    String title,
                                                    Object obj, 
                                                    DrawTarget drawTarget)
                                 throws EvaluationException2 {

                                 // We can try to generate security exceptions.
                                 environment.getSecurityHelper().checkPrint();


                                 if (obj instanceof TilingPrintJob) {
                                     TilingPrintJob tpj = (TilingPrintJob) obj;
                                     
                                     // The job's value goes to the scaling wrapper, and its two
                                     // offsets go to the tiling print view it wraps.
                                     AbstractGraphicsView agv = 
                                         new ScalingTranslatingGraphicsView(environment,
                                                                            tpj.value);

                                     agv.setChild(new TilingPrintingGraphicsView(environment, tpj.offsetX, tpj.offsetY));

                                     return agv;
                                 }

                                 return null;
                             }
                         } );
        }




        // Registered on every platform; it needs an ImageFileArguments object, and when its source
        // is a File, writing that file must be allowed before any renderer is built.
        setPrimitive("ImageRenderer",
                     new ElementFactory() {
                         public Renderer create(Environment environment,
                                                String title,
                                                Object object, 
                                                DrawTarget drawTarget)
                             throws EvaluationException2 {

                             if (object instanceof ImageFileArguments) {
                                 ImageFileArguments args = (ImageFileArguments) object;

                                 // If the image file argument is a File, check permissions
                                 if (args.source instanceof File)
                                     environment.getSecurityHelper().checkWriteFile(
                                         (File) args.source);

                                 Throwable t = null;
                                 
                                 // The scaling wrapper is built up front with the arguments'
                                 // insets, but it is returned only if an inner renderer is found.
                                 AbstractGraphicsView agv = 
                                     new ScalingTranslatingGraphicsView(environment, args.insets);

                                 // Try to create an image output renderer first.
                                 Renderer r = ImageFormats.createOutput(environment, title, object, drawTarget);

                                 // If that didn't work, there may be some platform-specific renderers
                                 // we can use, so let's try those.

                                 if (r == null) {

                                     // Try to construct the standard Javax.Imageio image renderer.
                                     if (GraphicsUtils.hasImageIO()) {
                                         // The view class is loaded by name through reflection,
                                         // and any Exception, including a missing class or
                                         // constructor, is swallowed and leaves r as it was.
                                         try {

                                             Class rclass = Class.forName("calrira.graphics.ImageRendererGraphicsView");
                                             if (rclass != null) {

                                                 // getConstructor needs a constructor taking exactly
                                                 // Environment and the runtime class of args;
                                                 // classForName raises a missing Environment class as
                                                 // an Error, which this catch of Exception does not
                                                 // stop.
                                                 r = (Renderer) rclass.getConstructor(classForName("calrira.expr.Environment"), args.getClass()).newInstance(environment, args);
                                             }
                                         }
                                         catch (Exception e) {
                                         }
                                     }

                                     // Try to construct the Android-specific image renderer
                                     if (GraphicsUtils.hasAndroidBitmap()) {
                                         // The Android path builds a renderer object and then asks
                                         // it for its graphics view through a no-argument
                                         // getGraphicsView call; any Exception leaves r as it was.
                                         try {

                                             Class rclass = Class.forName("calrira.android.AndroidImageRenderer");
                                             if (rclass != null) {
                                                 Object androidImageRenderer =
                                                     rclass.getConstructor(classForName("calrira.expr.Environment"), args.getClass()).newInstance(environment, args);
 
                                                 r = (Renderer) rclass.getMethod("getGraphicsView", new Class[0]).invoke(androidImageRenderer, new Object[0]);
                                             }
                                         }
                                         catch (Exception e) {
                                         }
                                     }

                                     
                                 }
                                     
                                 // When no source yields a renderer, the user is told and null is
                                 // returned, so the unused wrapper never escapes.
                                 if (r == null) {
                                     environment.outputln("Could not construct suitable image renderer.");
                                     return null;
                                 }

                                 agv.setChild(r);

                                 return agv;
                             }

                             return null;
                         }
                     } );

	
        // Chooses a window style at call time: ScalingTranslatingJComponentFrame if
        // javax.swing.JFrame loads, otherwise ScalingTranslatingCanvasFrame. Either way it calls
        // setName on the DrawTarget, so the default style stays switched to the chosen name for
        // later calls.
        setPrimitive("DeferredWindow",
                     new ElementFactory() {
                         public Renderer create(Environment environment,
                                                String title,
                                                Object obj, 
                                                DrawTarget drawTarget)
                             throws EvaluationException2 {

                             // We can try to generate security exceptions.
                             environment.getSecurityHelper().checkGraphicsWindow();


                             // The try also covers the Swing getStyle call, so any Exception from
                             // loading the class or building the Swing window falls through to the
                             // canvas frame.
                             try {
                                 Class c = Class.forName("javax.swing.JFrame");
                                 if (c != null) {
                                     drawTarget.setName("ScalingTranslatingJComponentFrame");
                                     Renderer r = drawTarget.getStyle(environment, title, obj);
                                     return r;
                                 }
                             }
                             catch (Exception e) {
                             }
                             
                             drawTarget.setName("ScalingTranslatingCanvasFrame");
                             Renderer r = drawTarget.getStyle(environment, title, obj);
                             return r;
                         }
                     } );
                
        initialized = true;
    }

    /** Universal primitive registrar.  This allows the registration of
        any function to any name. */

    public synchronized void setPrimitive(String style, ElementFactory factory) {
        // The table is created on the first registration, so setPrimitive can run before the
        // defaults are loaded.
        if (functionTable == null)
            functionTable = new Hashtable();

        functionTable.put(style, factory);
    }



    /** Returns a Renderer created by the factory registered under the
        default name. */

    public Renderer getStyle(Environment environment, String title,
                             Object settings) throws EvaluationException2 {
        // Delegates with the current default name; returns null when no factory is registered
        // under it.
        return getNamedStyle(defaultName, environment, title, settings);
    }

    public Renderer getNamedStyle(String viewClass, Environment environment, String title,
                             Object settings) throws EvaluationException2 {

        // Defaults load on the first lookup; registerDefaults rechecks the flag under its lock, so
        // its body runs once.
        if (!initialized)
            registerDefaults();

        Renderer r = null;

        ElementFactory ef = (ElementFactory) functionTable.get(viewClass);
        // An unregistered name yields null rather than an exception; the factory receives this
        // object as its DrawTarget.
        if (ef != null)
            r = ef.create(environment, title, settings, this);

        return r;
    }

    public PaintController getShape(GraphicNode node, Environment environment, 
                              String title,
                              Object settings) throws EvaluationException2 {

        // Same as getNamedShape with the current default name.
        return getNamedShape(defaultName, node, environment, title,
            settings);
    }

    public PaintController getNamedShape(String viewClass, GraphicNode node, Environment environment,
                                         String title, Object settings)
        throws EvaluationException2 {
        Renderer r = getNamedStyle(viewClass, environment, title, settings);
        // No renderer means no controller, so null passes straight through to the caller.
        if (r == null)
            return null;

        // The new controller is set as the renderer's owner and cleanup target before
        // drawableModified is called, so the renderer is linked to it by then.
        PaintController pc = new PaintController(node, r, environment);	
        r.setOwner(pc);
        r.setCleanup(pc);
        r.drawableModified();
        return pc;
    }

    /** Equivalent to Class.forName(), but throws the exception as an
        unchecked NoClassDefFoundError. */
    static Class classForName(String name) {
        // Lets reflective lookups be written inline without handling a checked
        // ClassNotFoundException; a failure surfaces as NoClassDefFoundError carrying the original
        // message.
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
