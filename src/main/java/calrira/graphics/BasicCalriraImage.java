package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.EvaluationException2;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

/** This is a basic concrete implementation of the RasterImage
 *  interface. */
public class BasicCalriraImage implements RasterImage, ImageObserver { 
   
   private Image image;

   /** A useful short descriptor of the source of an image, e.g. a URL or filename. */
   private String source;


   /**
    * Set by imageUpdate on a load error so that threads waiting for the size stop waiting.
    */
   private boolean failed = false;

   
   public BasicCalriraImage(Image image, String source) {
     this.image = image;
     this.source = source;
  }

   /* (non-Javadoc)
    * @see calrira.graphics.RasterImage#getWidth()
    */
   public int getWidth() {
      // A failed or missing image reports a size of 0 instead of blocking.
      if (failed || image == null) {
         return 0;
      }
      // The image itself is used as the monitor; imageUpdate calls notifyAll on it once the size
      // is known or loading fails.
      synchronized(image) {
          // -1 means the size is not known yet. Interrupts are ignored and the loop waits again.
          while (!failed && image.getWidth(this) == -1) {
             try {
                image.wait();
             }
             catch(InterruptedException ie) {
             }
          }
       }
      // After a failure this can still return -1.
      return image.getWidth(this);
   }
   
   /* (non-Javadoc)
    * @see calrira.graphics.RasterImage#getHeight()
    */
   public int getHeight() {   
      if (failed || image == null) {
         return 0;
      }

      synchronized(image) {
	      while (!failed && image.getHeight(this) == -1) {
	         try {
	            image.wait();
	         }
	         catch(InterruptedException ie) {
	         }
	      }
      }

      return image.getHeight(this);
   }
      
   /* (non-Javadoc)
    * @see calrira.graphics.RasterImage#getImage()
    */
   public Image getImage() {   
      return image;
   }
   
   
   /* (non-Javadoc)
    * @see calrira.graphics.RasterImage#getSource()
    */
   public String getSource() {   
      return source;
   }
   
	/* (non-Javadoc)
	 * @see calrira.graphics.RasterImage#getPixelPacked(int, int)
	 */
	public int getPixelPacked(int x, int y) throws EvaluationException {
		throw new EvaluationException("BasicCalriraImage:  This image (and your Java platform) " +
				"does not seem to allow manipulation of individual pixels in an image.", null);
	}
	
	/* (non-Javadoc)
	 * @see calrira.graphics.RasterImage#setPixelPacked(int, int, int)
	 */
	public void setPixelPacked(int x, int y, int argb) throws EvaluationException {
		throw new EvaluationException("BasicCalriraImage:  This image (and your Java platform) " +
				"does not seem to allow manipulation of individual pixels in an image.", null);
	}

	/* (non-Javadoc)
	 * @see calrira.graphics.RasterImage#makeARGB()
	 */
	public void makeARGB() {
	}

	/* (non-Javadoc)
	 * @see calrira.graphics.RasterImage#makeMono()
	 */
	public void makeMono() {
	}

	/* (non-Javadoc)
	 * @see calrira.graphics.RasterImage#copy()
	 */
	public RasterImage copy() throws EvaluationException {
		throw new EvaluationException("BasicCalriraImage:  This image (and your Java platform) " +
				"does not seem to allow copying of an image.", null);
	}

	/* (non-Javadoc)
	 * @see calrira.graphics.RasterImage#write(java.io.OutputStream, java.lang.String, calrira.expr.Environment)
	 */
	public void write(OutputStream s, String type, Environment env) throws IOException,
			EvaluationException, EvaluationException2 {
		throw new EvaluationException("BasicCalriraImage:  Your Java implementation does not seem to support writing of images.  " +
					"Image will not be written to '" + s +
					"' .", null);
	}

   public ImageObserver getImageObserver() {
      return this;
   }

   /* (non-Javadoc)
   * @see java.awt.image.ImageObserver#imageUpdate(java.awt.Image, int, int, int, int, int)
   */
  public boolean imageUpdate(Image image, int flags, int x, int y, int width, int height) {
     // Loading failed; wake any threads waiting for the size and stop.
     if ( (flags & ImageObserver.ERROR) != 0) {
        // Set before notifyAll so that woken waiters see the failure and leave their loops.
        failed = true;
        System.err.println("Error when loading image.");
        synchronized(this.image) {
           this.image.notifyAll();
        }
        // Returning false tells AWT to stop sending updates.
        return false;
     }
   
    // The image is complete; no further updates are needed.
    if ( (flags & ImageObserver.ALLBITS) != 0) {
       synchronized(this.image) {
          this.image.notifyAll();
       }
       return false;
    }
    
    // Wake threads waiting for the image's size.
    if (width != -1 || height != -1) {
       synchronized(this.image) {
          this.image.notifyAll();
       }
    }
    return true;
 }

   /** Return a scaled copy of this image. */
   public RasterImage resize(int width, int height) {
      // The scaled image loads asynchronously, so its size is found through the same waiting code.
      return new BasicCalriraImage(image.getScaledInstance(width, height, Image.SCALE_AREA_AVERAGING), source);
   }
         
   public static void main(String [] argv) {
      String defaultFileName = "https://images.example/thumbnail.gif";
   
      if (argv.length > 0)
         defaultFileName = argv[0];

      URL url = null;
      try {
         url = new URL(defaultFileName);
         System.out.println("Loading " + url);
         Image image = Toolkit.getDefaultToolkit().getImage(url);
         BasicCalriraImage theImage = new BasicCalriraImage(image, defaultFileName);
         System.out.println(theImage.getWidth() + " x " + theImage.getHeight());
         }
      catch(MalformedURLException mue) {
         System.out.println(mue);
      }
   }

}
