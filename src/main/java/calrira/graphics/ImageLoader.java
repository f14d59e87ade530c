package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.EvaluationException2;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * A singleton that loads images from URLs and streams.  The actual
 * reading is done by the first image loading delegate that is
 * available on this platform.
 */
public class ImageLoader implements ImageReader {
    /** A unique instance of this class. */
    public final static ImageLoader INSTANCE = new ImageLoader();

    private final static boolean DEBUG = false;

    /** The delegate that reads the raw image, chosen on first use. */
    private ObjectImageLoader delegate = null;
    
    /** Make the constructor private so we can be a singleton. */
    private ImageLoader() {
    }
    
    /** Load and return an image from the specified URL. */
    public RasterImage read( URL url, Environment env ) throws IOException, EvaluationException2 {
		// Check for permissions on this url
		env.getSecurityHelper().checkReadUrl( url );

    	Object rawImageObject = getDelegate( env ).getImage( url, env );
    	return GraphicsUtils.createImageFromObject( rawImageObject, url.toString(), env );
    }

    /** Load and return an image from the specified InputStream. */
    public RasterImage read( InputStream stream, Environment env ) throws IOException, EvaluationException2 {
    	Object rawImageObject = getDelegate( env ).getImage( stream, env );
    	return GraphicsUtils.createImageFromObject( rawImageObject, "From inStream " + stream.toString(), env );
    }

    
    /**
     * This is synchronized, so concurrent first calls create one delegate only. Delegates are
     * tried in order: ImageIO, then the basic image loader, then Android. A failed attempt falls
     * through to the next one and is tried again on later calls.
     */
    private synchronized ObjectImageLoader getDelegate( Environment env ) {
    	if ( delegate != null ) return delegate;
    	
    	if ( GraphicsUtils.hasImageIO() ) {
    		try {
		        Class clazz = Class.forName( "calrira.graphics.ImageIOLoaderDelegate" );
		        if ( clazz != null ) {
		        	delegate = (ObjectImageLoader) clazz.getConstructor().newInstance();
		        	return delegate;
		        }
    		} catch (Exception e) {
    			env.outputln("Couldn't find calrira.graphics.ImageIOLoaderDelegate:\n  " + e );
    		}
    	}
    	
    	if ( GraphicsUtils.hasImage() ) {
    		try {
		        Class clazz = Class.forName( "calrira.graphics.BasicImageLoaderDelegate" );
		        if ( clazz != null ) {
		        	delegate = (ObjectImageLoader) clazz.getConstructor().newInstance();
		        	return delegate;
		        }
    		} catch (Exception e) {
    			env.outputln("Couldn't find calrira.graphics.BasicImageLoaderDelegate:\n  " + e );
    		}
    	}
    	
    	if ( GraphicsUtils.hasAndroidBitmap() ) {
    		try {
		        Class clazz = Class.forName( "calrira.android.AndroidImageLoader" );
		        // Class.forName never returns null, so a missing class arrives as an exception.
		        if ( clazz == null ) {
		        	return null;
				}
		        delegate = (ObjectImageLoader) clazz.getConstructor().newInstance();
		        return delegate;
    		} catch (Exception e) {
    			env.outputln("Couldn't find calrira.android.AndroidImageLoader:\n  " + e );
    			return null;
    		}
    	}
    	
    	// The read methods do not check the delegate, so with no delegate available they fail on a
    	// null.
    	return null;
    }
}
