/*
 * Renders drawables into an AWT BufferedImage and, unless the output is itself a BufferedImage,
 * encodes that image to the output through ImageIO. The constructor rounds the unit dimensions to
 * pixels, checks write permission when the output is a File, and infers the format from the file
 * when none is given. It then either draws straight into a caller's BufferedImage or allocates an
 * ARGB or RGB image, depending on transparency. Each drawableModified call forwards to the next
 * view, then clears the background, paints and writes the result.
 */
package calrira.graphics;

import calrira.errors.ConformanceException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException2;
import calrira.interval.IncomparableException;
import calrira.interval.NumericException;
import calrira.units.UnitMath;
import calrira.units.UnitValue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.imageio.stream.ImageOutputStream;

/**
 * A graphics view that renders images.
 */
public class ImageRendererGraphicsView extends AWTGraphicsView   {
   /**
    * The drawing target, whose Graphics becomes this view's graphics; it is either the caller's
    * BufferedImage or one allocated at the output size.
    */
   private BufferedImage image;
   /**
    * ImageIO format name; when null and the output is a File, it is taken from the file instead.
    */
   private String outputFormat;
   private UnitValue deviceResolution;
   /**
    * Pixel size after rounding; the background fills use these values rather than the image's own
    * size.
    */
   private int width;
   private int height;
   
   /**
    * The bounding box of the renderer that's being displayed in device
    * units.  This is 0,0 to the width and height of the image created.
    */
   private BoundingBox rendererBoundingBox;
   
   /** For images, should we render transparent background? */
   private boolean transparent;

   /**
    * Destination handed to ImageIO.createImageOutputStream, or a BufferedImage that simply keeps
    * the drawn pixels.
    */
   private Object output;
   
   /////////////////////////////////////////////////////////////
   // CONSTRUCTORS
   ////////////////////////////////////////////////////////////
   
   /**
    * Constructs a new RenderedImage renderer.
    */
   public ImageRendererGraphicsView(Environment env, ImageFileArguments args) throws EvaluationException2 {
      this(env, args.width, args.height, args.source, args.format, args.transparent);
   }

   private ImageRendererGraphicsView(Environment env, 
                                    UnitValue width, UnitValue height,
                                    Object output, String outputFormat,
                                    boolean transparent) throws EvaluationException2 {
      super(env);

      this.transparent = transparent;
      
      try {
         // If either dimension cannot become an int, both fall back to 640 by 480, so a bad height
         // also discards a good width.
         this.width = UnitMath.toIntRounded(width);
         this.height = UnitMath.toIntRounded(height);
      } catch (NumericException e) {
         env.outputln("ImageRenderer:  Invalid dimensions passed in.  Defaulting.");
         this.width = 640;
         this.height = 480;
      }

      try {
         rendererBoundingBox = new BoundingBox(0,0, this.width, this.height);
      } catch (ConformanceException e) {
      } catch (NumericException e) {
      } catch (IncomparableException e) {
      }
   
      // Resolution is fixed at 72 per inch whatever the output.
      deviceResolution = GraphicsUtils.get72PerInch(env);

      this.output = output;

      // Write permission is checked here, before any rendering or writing takes place.
      if (output instanceof File) {
         env.getSecurityHelper().checkWriteFile((File)output);
      }
      this.outputFormat = outputFormat;
      if (outputFormat==null && (output instanceof File))
         this.outputFormat = GraphicsUtils.getImageFormat(output, env);

      if (output instanceof BufferedImage) {
         image = (BufferedImage) output;
      } else {
         // ARGB keeps an alpha channel so unpainted pixels stay transparent; RGB has none.
         if (transparent) {
            image = new BufferedImage(this.width, this.height, BufferedImage.TYPE_INT_ARGB);
         } else {
            image = new BufferedImage(this.width, this.height, BufferedImage.TYPE_INT_RGB);
         } 
      }
   
      // Must follow the image allocation, since the view's graphics come from the image.
      setGraphics(image.getGraphics());
   }

   public void setBackgroundColor(Color2 color) {
      super.setBackgroundColor(color);

      // Transparent images are never filled, so their alpha remains as drawn.
      if (!transparent) {
         Color oldColor = graphics.getColor();

         // The true flag keeps the alpha byte from the ARGB int.
         graphics.setColor(new Color(color.getARGB(), true));

         graphics.fillRect(0, 0, width, height);
         
         graphics.setColor(oldColor);
      }
   }
   
   public UnitValue getDeviceResolution() {
      return deviceResolution;
   }

/**
 * The bounding box of the renderer in device units, that is, 0,0 to the
 * width and height of the image.
 */
   public BoundingBox getRendererBoundingBox() {
      return rendererBoundingBox;
   }

/**
 * Called by a Drawable when it decides that it wants the renderer to be
 * repainted.  Renders the image and writes it to the output.
 */
   public void drawableModified() {
      // Forwards the change along the chain before this view renders.
      if (next != null)
         next.drawableModified();

      doRender();
   }

   private void doRender() {
      // Refilling each time wipes the previous frame; with no background colour set, white is
      // used.
      if (!transparent) {
         Color oldColor = graphics.getColor();
         Color2 c = getBackgroundColor();
         Color bg;
         if (c == null)
            bg = Color.white;
         else
            bg = new Color(c.getARGB(), true);

         graphics.setColor(bg);

         graphics.fillRect(0,0, width, height);
      
         graphics.setColor(oldColor);      
      }

      // Drawables start painting in black.
      graphics.setColor(Color.black);  

      paintRequested();

      ImageOutputStream ios = null;
      
      try {
         // A BufferedImage output already holds the result, so nothing is encoded.
         if (!(output instanceof BufferedImage)) {
            ios = ImageIO.createImageOutputStream(output);
            // ImageIO returns null when no stream provider accepts this output type.
            if (ios == null) {
               environment.outputln("ImageRenderer: Got null output stream.");
            } else {
               ImageIO.write(image, outputFormat, ios);
            }
         }
      } catch (IOException e) {
         environment.outputln("ImageRendererGraphicsView.doRender:  IO error:\n  " + e);
      } finally {
         // Closing in finally releases the stream even when the write fails.
         try {
            if (ios != null)
               ios.close();
         } catch (IOException e) {
            environment.outputln("ImageRendererGraphicsView.doRender:  IO error on close:\n  " + e);
         }
      }      
   }

   public void rendererResized() {
      // Resize notices travel to the previous view, the opposite direction from drawableModified.
      if (previous != null)
         previous.rendererResized();
   }

}
