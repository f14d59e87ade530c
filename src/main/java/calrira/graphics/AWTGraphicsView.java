package calrira.graphics;

import calrira.expr.Environment;
import calrira.interval.Constants;
import calrira.interval.NumericException;
import calrira.units.UnitMath;
import calrira.units.UnitValue;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.lang.reflect.Constructor;

/**
 *  This class is an implementation of a GraphicsView suitable for
 *  subclassing and using to generate Calrira Graphics output.  This
 *  can render to a Graphics object or to a Graphics2D object.
 *  It selects which interface to use at runtime, so the resulting
 *  classfile need not depend on java.awt.Graphics2D.
 */

public abstract class AWTGraphicsView   extends AbstractGraphicsView {

   /**
    * The AWT context that color and font changes go to; set only through setGraphics, and null
    * until then.
    */
   protected Graphics graphics;

   /** The current color.  Note that this is derived from graphics, and
    *  it exists only as a cache.
    */
   private Color2 color;

   /** The background color.  This has nothing to do with the graphics
    *  object or the awt window.  It's merely a place to store the
    *  background color so the environment can query it.
    */
    protected Color2 backgroundColor;
   private Font font; 

   /**
    * Chosen in setGraphics: a Graphics2D delegate built by reflection when possible, else the
    * plain Graphics one. Null before the first setGraphics call.
    */
   private RenderingDelegate delegate;

   private BackgroundChangedListener backgroundChangedListener;

   protected Environment environment;

/////////////////////////////////////////////////
//
// Constructors
//
/////////////////////////////////////////////////


   public AWTGraphicsView(Environment environment)
   {
      this.environment = environment;
      graphics = null;
      delegate = null;

      color = null;
      backgroundColor = null;
      backgroundChangedListener = null;

      font = null;
   }

   /** 
    Draw a line on the Graphics objects, in the
    current color. */
   public void drawLine(UnitValue x1, UnitValue y1, UnitValue x2, UnitValue y2) {
      // Drawing before setGraphics only prints a warning to stderr; nothing is drawn and no
      // exception is thrown.
      if (delegate == null)
         System.err.println("AWTGraphicsView.drawLine:  no delegate!");
      else
         delegate.drawLine(x1, y1, x2, y2);
   }
   
   public void setBackgroundChangedListener(BackgroundChangedListener listener) {
   	backgroundChangedListener = listener;
   }

   /** Draw a rectangle on the Graphics objects, in the
    *  current color. */
   public void drawRectangle(UnitValue x, UnitValue y, 
         			UnitValue w, UnitValue h,
				boolean filled) {
      if (delegate == null)
         System.err.println("AWTGraphicsView.drawRectangle:  no delegate!");
      else
         delegate.drawRectangle(x, y, w, h, filled);
   }

   /** Draw an ellipse on the Graphics objects, in the
    *  current color. */
   public void drawEllipse(UnitValue x, UnitValue y, 
         			UnitValue w, UnitValue h,
				boolean filled) {
      if (delegate == null)
         System.err.println("AWTGraphicsView.drawEllipse:  no delegate!");
      else
         delegate.drawEllipse(x, y, w, h, filled);
   }


   /** Draw a polygon on the Graphics objects, in the
    *  current color.  The polygon is closed if 'closed'
    *  is true.  If filled is true, it doesn't really matter
    *  if it's closed or not. */
   public void drawPoly(PointList points, boolean closed, boolean filled) {
      if (delegate == null) {
         System.err.println("AWTGraphicsView.drawEllipse:  no delegate!");
      } else {
         delegate.drawPoly(points, closed, filled);
      }
   }

   /** Draw a GeneralPath on the Graphics objects, in the
    *  current color. */
   public void drawGeneralPath(GeneralPath2 path, boolean filled) {
      if (delegate == null) {
         System.err.println("AWTGraphicsView.drawGeneralPath:  no delegate!");
      } else {
         delegate.drawGeneralPath(path, filled);
      }
   }


   /** Draw a raster image on the graphics objects at (x,y)
    *  with width and height (w,h). */
   public void drawImage(RasterImage image, UnitValue x, UnitValue y, UnitValue w, UnitValue h,
   						IntRect clip) {
      if (delegate == null) {
         System.err.println("AWTGraphicsView.drawImage:  no delegate!");
      } else {
         delegate.drawImage(image, x, y, w, h, clip);
      }
   }

  
   /** Return the color that we'll render in. */
   public Color2 getColor() {
      // With no cached color, the color is read from the live graphics context, or the palette
      // default if there is none yet.
      if (color == null) {
         if (graphics != null) {
            return new ColorPalette(graphics.getColor().getRGB());
         } else {
            return ColorPalette.defaultColor;
         }
      } else {
         return color;
      }
   }

   /** Set the color for rendering. */
   public void setColor(Color2 color) {
   	this.color = color;
      // Needs graphics to be set; called before setGraphics this throws NullPointerException,
      // though the cached color is already stored. The true flag keeps the alpha byte of the ARGB
      // value.
      graphics.setColor(new java.awt.Color(color.getARGB(), true));
   }

   public void setAlpha(double alpha) {
      if (delegate == null) {
         System.err.println("AWTGraphicsView.setAlpha:  no delegate!");
      } else {
         delegate.setAlpha(alpha);
      }
   }

   /** Get the background color */
   public Color2 getBackgroundColor() {
      return backgroundColor;
   }

   /** Set the background color.  This has nothing to do with
    *  the java.awt.Graphics object.  It merely stores the
    *  background color in a place where the current environment
    *  can query it. */
   public void setBackgroundColor(Color2 color) {
      this.backgroundColor = color;
      if (backgroundChangedListener != null) {
      	backgroundChangedListener.backgroundChanged(color);
      }
   }
  
  
   /** Set the specified font for drawing */
   public void setFont(String family, int style, UnitValue size) {

      // Without a bounding box the font request is dropped, because the size cannot be turned into
      // device units.
      BoundingBox boundingBox = getRendererBoundingBox();
      if (boundingBox!=null) {
         UnitValue scale = boundingBox.getScale();
         UnitValue deviceResolution = getDeviceResolution();
         try {
            // The size is rescaled from drawing coordinates to device resolution so text keeps its
            // size relative to the drawing.
            size = CoordinateConverter.convert(size, scale, deviceResolution);
            font = FontFactory.createFont(family, style, size);
            // The font is kept even with no graphics context, but it is applied to the context
            // only here.
            if (graphics != null)
               graphics.setFont(font);
         }
         catch(NumericException ne) {
            System.err.println("AWTGraphicsView.setFont:  NumericException:\n  " + ne);
         }
      }
   }

   public void setStroke(UnitValue strokeWidth) {
      // This and the transform, clip and antialias methods below skip the null check, so they
      // throw NullPointerException if called before setGraphics.
      delegate.setStroke(strokeWidth);
   }

   public void drawText(String text, UnitValue x, UnitValue y, int justification, int rotation, UnitValue direction) {
      delegate.drawText(text, x, y, justification, rotation, direction);      
   }  


   public void setGraphics(Graphics graphics) {
      // Set graphics context to make sure color, etc is valid
      graphics.setColor(java.awt.Color.black);

      // The delegate is rebuilt only when the context changes, so repeated calls with the same
      // object keep its state.
      if (this.graphics != graphics) {

         this.graphics = graphics;

         if(GraphicsUtils.isGraphics2D(graphics)) {
            try {
               // Dynamically create the delegate, so that this class does
               // not depend directly on java.awt.Graphics2D.
               //
               // First, find the class to create.
               Class delegateClass = Class.forName("calrira.graphics.Graphics2DRenderingDelegate");

               // Now create the class.  This also requires reflection

               if (delegateClass != null) {
               	// The constructor signature must stay (AWTGraphicsView, Graphics, Environment).
               	// The three Class objects are cached in static fields on first use.
               	Constructor constructor = delegateClass.getConstructor(new Class[]{awtGraphicsViewClass == null ? (awtGraphicsViewClass = loadClass("calrira.graphics.AWTGraphicsView")) : awtGraphicsViewClass, graphicsClass == null ? (graphicsClass = loadClass("java.awt.Graphics")) : graphicsClass, environmentClass == null ? (environmentClass = loadClass("calrira.expr.Environment")) : environmentClass});
               	delegate = (RenderingDelegate) constructor.newInstance(new Object[]{this, graphics, environment});
               	// Returns early so the plain Graphics delegate below does not replace the one just
               	// built.
               	return;
               }
            } 
            catch(Exception e) {
               // Any failure in reflection falls through to the plain Graphics delegate.
               System.err.println("Couldn't find calrira.graphics.Graphics2DRenderingDelegate:\n  " + e);
            }
         }
         
         // If we get here, perhaps we couldn't handle anything except Graphics, or something
         // went wrong in finding a Graphics2D library.  
         delegate = new GraphicsRenderingDelegate(this, graphics, environment);
      }
   }


   /**  Called by prior views in chain if they are the
    * 	ones to notify the paint thread */
   public void paintRequested() {
   	// Forwards the request up the chain first, so earlier views are notified before this one.
   	if (previous != null) {
   		previous.paintRequested();
   	}
   	requestPaint();
   }
   
   public void printRequested() {
   	if (previous != null) {
   		previous.printRequested();
   	}
   	notifyModified();
   }
   
   /** Return the bounding box that holds the coordinates for the
    *  contents of this renderer.  Coordinates are expressed
    *  in units, so automatically scalable to fit on various
    *  devices like screens, printers, etc.  */
   public abstract BoundingBox getRendererBoundingBox();


   /** Return the current screen's resolution as a UnitValue in
    *  dots per inch, or null if it cannot be determined. */
   public static UnitValue getScreenResolution(Environment env) {   
      // With no inch unit defined, the result stays null.
      UnitValue inch = GraphicsUtils.getInch(env);
      UnitValue result = null;

      if (inch!=null) {
         Toolkit t = Toolkit.getDefaultToolkit();
         if (t==null) {
            env.outputln("Could not get default toolkit!");         
         } else {
            try {
               int dpi = t.getScreenResolution();
               // Screen dots divided by one inch give a resolution with units, e.g. 96 becomes 96
               // dots per inch.
               result = UnitMath.divideByUnit(Constants.fromInt(dpi), inch);
            }
            catch(NumericException ne) {
               env.outputln("AWTComponentGraphicsView:  weird NumericException\n   " + ne);
            }
         }
      }

      return result;
   }
   
   public void transform(TransformMatrix transform) {
   	delegate.transform(transform);
   }

   public void saveTransform() {
      delegate.saveTransform();
   }

   public void restoreTransform() {
   	delegate.restoreTransform();
   }
   
   public void clip(ScalableShape shape) {
   	delegate.clip(shape);
   }
   
   public void saveClip() {
   	delegate.saveClip();
   }
   
   public void restoreClip() {
   	delegate.restoreClip();
   }
   
   public void setAntialiased(boolean shouldAntialias) {
   	delegate.setAntialiased(shouldAntialias);
   }
   
   public void setAntialiasedText(boolean shouldAntialias) {
   	delegate.setAntialiasedText(shouldAntialias);
   }
   
   static Class loadClass(String className) {
	   try {
		   return Class.forName(className);
	   } catch (ClassNotFoundException e) {
		   // A missing class is rethrown as an Error, so the Exception handler in setGraphics does
		   // not catch it.
		   throw new NoClassDefFoundError(e.getMessage());
	   }
   }

   static Class awtGraphicsViewClass;
   static Class graphicsClass;
   static Class environmentClass;
}
