package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.EvaluationException2;

import java.awt.AlphaComposite;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ImageObserver;
import java.awt.image.WritableRaster;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/** This is a RasterImage implementation which uses a Java BufferedImage
 *  to represent raw pixels. */
public class CalriraBufferedImage implements RasterImage, ImageObserver {
   private BufferedImage image;


   /** A useful short descriptor of the source of an image, e.g. a URL or filename. */
   private String source;

   public CalriraBufferedImage(BufferedImage image, String source) {
     this.image = image;
     this.source = source;
  }

   /* (non-Javadoc)
    * @see calrira.graphics.RasterImage#getWidth()
    */
   public int getWidth() {
      return image.getWidth();
   }
   
   /* (non-Javadoc)
    * @see calrira.graphics.RasterImage#getHeight()
    */
   public int getHeight() {      
      return image.getHeight();
   }
      
   /* (non-Javadoc)
    * @see calrira.graphics.RasterImage#getImage()
    */
   public BufferedImage getImage() {   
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
	public int getPixelPacked(int x, int y) {
		return image.getRGB(x, y);
	}
	
	/* (non-Javadoc)
	 * @see calrira.graphics.RasterImage#setPixelPacked(int, int, int)
	 */
	public void setPixelPacked(int x, int y, int argb) {
		image.setRGB(x, y, argb);
	}

	/* (non-Javadoc)
	 * @see calrira.graphics.RasterImage#makeARGB()
	 */
	public void makeARGB() {
		BufferedImage convertedImage = convertImage(image, BufferedImage.TYPE_INT_ARGB);
		image = convertedImage;
	}

	/* (non-Javadoc)
	 * @see calrira.graphics.RasterImage#makeMono()
	 */
	public void makeMono() {
		BufferedImage monoBufferedImage =
         convertImage(image, BufferedImage.TYPE_BYTE_BINARY);
		image = monoBufferedImage;
	}

	/* (non-Javadoc)
	 * @see calrira.graphics.RasterImage#copy()
	 */
	public RasterImage copy() throws EvaluationException {
      BufferedImage inputImage = this.getImage();
      ColorModel cm = inputImage.getColorModel();
		boolean isAlphaPremultiplied = cm.isAlphaPremultiplied();
		// Copies the pixel data so that writing to the copy does not change the original.
		WritableRaster raster = inputImage.copyData(null);
      BufferedImage result =
      	new BufferedImage(cm, raster, isAlphaPremultiplied, null);

      return new CalriraBufferedImage(result, this.getSource());
	}
   
   private static BufferedImage convertImage(BufferedImage image, int outputType) {
      int width = image.getWidth();
      int height = image.getHeight();
      // Every pixel passes through packed ARGB ints, so colors are mapped to the target type by
      // setRGB. A 100x50 image needs a 5000-element array.
      int[] argbPixels = image.getRGB(0, 0, width, height, null, 0, width);
      
      BufferedImage argbImage = new BufferedImage(width, height, outputType);
      argbImage.setRGB(0, 0, width, height, argbPixels, 0, width);
      
      return argbImage;
   }

	/* (non-Javadoc)
	 * @see calrira.graphics.RasterImage#write(java.io.OutputStream, java.lang.String, calrira.expr.Environment)
	 */
	public void write(OutputStream s, String type, Environment env) throws IOException,
			EvaluationException, EvaluationException2 {

      // JPEG writers don't accept images with an alpha channel, so a
      // transparent image is converted to plain RGB before writing.
      BufferedImage imageToWrite = image;
      // Matches any type starting with "jp" in any case, such as "jpg" or "JPEG".
      if (type != null && type.toLowerCase().startsWith("jp") && image.getColorModel().hasAlpha()) {
         imageToWrite = convertImage(image, BufferedImage.TYPE_INT_RGB);
      }
      
      writeImage(s, imageToWrite, type, env);
      
	}
   

   //--------------------------------------------------------------------
   
   private void writeImage(OutputStream s, BufferedImage img, String type, Environment env)
      throws IOException, EvaluationException, EvaluationException2 {
   
      if (type != null) {
         // ImageIO.write returns false when no writer exists for the format; that is turned into
         // an exception rather than silently writing nothing.
         if (!ImageIO.write(img, type, s)) {
            throw new EvaluationException("CalriraBufferedImage.write:  " +
                  "Could not find appropriate writer for format '" +
                  type +"'", null);
         }
      } else {
         throw new EvaluationException("CalriraBufferedImage.write:  No format specified for writing image to " + s + ".  " +
               "File was not written.", null);
      }
   }

   public ImageObserver getImageObserver() {
      return this;
   }

   /* (non-Javadoc)
    * @see java.awt.image.ImageObserver#imageUpdate(java.awt.Image, int, int, int, int, int)
    */
   public boolean imageUpdate(Image image, int flags, int x, int y, int width, int height) {
      // Loading failed; stop.
      if ( (flags & ImageObserver.ERROR) != 0) {
         System.err.println("Error when loading image.");
         return false;
      }
    
    // The image is complete; no further updates are needed.
    if ( (flags & ImageObserver.ALLBITS) != 0) {
       return false;
    }
    
    return true;
 }
   
   public RasterImage resize(int width, int height) {
      BufferedImage bi =
         new BufferedImage(width,height, BufferedImage.TYPE_INT_ARGB);     
      java.awt.Graphics2D g = bi.createGraphics();
      // Src replaces destination pixels, so transparency is copied as it is, not blended.
      g.setComposite(AlphaComposite.Src);
      // A BufferedImage is already fully loaded, so no observer is needed.
      g.drawImage(image, 0, 0, width, height, null);
      g.dispose();
     
      return new CalriraBufferedImage(bi, source);
   }

}
