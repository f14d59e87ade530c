package calrira.graphics;

import calrira.errors.ConformanceException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException2;
import calrira.interval.Constants;
import calrira.interval.IncomparableException;
import calrira.interval.NumericException;
import calrira.units.UnitValue2;
import calrira.units.UnitMath;
import calrira.units.UnitValue;
import calrira.units.UnitValueFactory;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.zip.GZIPOutputStream;

/**
 * This is a superclass that provides rendering functionality common to
 * XML-based graphics formats.  Primarily, this is just formatting numbers,
 * coordinates, colors and font names.  Colors can be written as:
 * <pre>
 * 		(Transparent)		"rgba(r,g,b,a)"
 * 		(Opaque)			"rgb(r,g,b)"
 * </pre>
 * or as a quoted hexadecimal "#rrggbb" value.
 */

public abstract class SgmlRenderer extends AbstractGraphicsView {
	protected Environment environment;
	protected UnitValue deviceResolution;
	
	protected BoundingBox rendererBoundingBox;

	protected static final UnitValue2 TOLERANCE = UnitValue2.fromDouble( 0.000001 );
	protected boolean transparentBackground;

	protected UnitValue imageWidth;
	
	protected UnitValue imageHeight;
	
	protected UnitValue scaleY;
	protected UnitValue scaleX;
	
	protected Object output;
	
	protected Color2 color;
	protected Color2 backgroundColor;
	protected String fontFamily;
	protected UnitValue fontSize;
	protected int fontStyle;
	protected UnitValue stroke;
	
	protected boolean antialiased = true;
	protected boolean antialiasedText = true;
	protected double alpha = 1.0;

	/** The writer to which we're writing the image. */
	protected PrintWriter writer;
	
	protected static final int DEFAULT_RESOLUTION = 1000;
	protected static final int DEFAULT_SIZE = 1000;
	
	protected String title;
	
	protected String drawingId;
	
	/** True if we should compress the file using gzip */
	protected boolean compressed;
	
	protected String encoding = "UTF-8";
	protected static final UnitValue defaultScaleX = UnitValue2.fromInt( DEFAULT_RESOLUTION );
	protected static final UnitValue defaultScaleY = UnitValue2.fromInt( DEFAULT_RESOLUTION );

	public SgmlRenderer( Environment env, ImageFileArguments defaults ) throws EvaluationException2 {
		this(	env, 
				defaults.width, defaults.height, defaults.source, defaults.format, defaults.transparent,
				defaults.title, defaults.drawingId, defaults.compressed );
	}

	protected SgmlRenderer(	Environment env, UnitValue width, UnitValue height,
			Object output, String format, boolean transparentBackground ) throws EvaluationException2 {
		this( env, width, height, output, format, transparentBackground, null, null, false );
	}

	protected SgmlRenderer(	Environment env, UnitValue width, UnitValue height,
							Object output, String format, boolean transparentBackground,
							String title, String drawingId, boolean compressed ) throws EvaluationException2 {
		this.environment = env;
		this.transparentBackground = transparentBackground;
		// The title is used by the HTML output; the drawing id by both the HTML and SVG output.
		this.title = title;
		this.drawingId = drawingId;
		this.compressed = compressed;
		
		this.imageWidth = width;
		this.imageHeight = height;
		
		fontFamily = null;
		fontSize = null;
		fontStyle = 0;
		stroke = null;
		
		// The box spans from zero to the width and from zero to the height, each zero carrying the
		// dimensions of its size.
		try {
			UnitValue left = UnitValueFactory.create( Constants.ZERO, this.imageWidth.getDimensions() );
			UnitValue top = UnitValueFactory.create( Constants.ZERO, this.imageHeight.getDimensions() );
			this.rendererBoundingBox = new BoundingBox( left, top, this.imageWidth, this.imageHeight );
		} catch ( ConformanceException d ) {
			// Leave the bounding box unset.
		} catch ( NumericException y ) {
			// Leave the bounding box unset.
		} catch ( IncomparableException x ) {
			// Leave the bounding box unset.
		}		

		// The device resolution is fixed at 72 per inch.
		this.deviceResolution = GraphicsUtils.get72PerInch( env );

		// Only File outputs are resolved and passed to the security helper; an OutputStream is
		// kept as given.
		if ( output instanceof File ) {
			// Resolve the file and check it with the security helper.
			File resolved = GraphicsUtils.resolveImageFile( (File) output );
			env.getSecurityHelper().checkWriteFile( resolved );
			output = resolved;
		}
        
		this.output = output;
		
		color = ColorPalette.DEFAULT_FOREGROUND;
		writer = null;
	}

	/**
	 * Get the current foreground color of the output renderer.
	 * @return The current foreground Color2, or null if no foreground
	 * color set yet.
	 */
	public Color2 getColor() {
		return color;
	}
	
	/**
	 * Set the current foreground color of the output renderer.
	 * @param color A Color2 to be set as the current foreground Color2
	 * (or null for no foreground color yet set).
	 */
	public void setColor( Color2 color ) {
		this.color = color;
	}
	
	/**
	 * Get the current background color of the output renderer.
	 * @return The current background Color2, or null if no background
	 * color set yet.
	 */
	public Color2 getBackgroundColor() {
		return backgroundColor;
	}

	/**
	 * Set the current background color of the output renderer.
	 * @param backgroundColor A Color2 to be set as the current background 
	 * color (or null for no background color yet set).
	 */
	public void setBackgroundColor( Color2 backgroundColor ) {
		this.backgroundColor = backgroundColor;
		if ( !transparentBackground ) {
		}
	}
	
	public UnitValue getDeviceResolution() {
		return deviceResolution;
	}

	
	public BoundingBox getRendererBoundingBox() {
		return rendererBoundingBox;
	}
	
	public void setFont( String family, int style, UnitValue size ) {
		fontFamily = family;
		fontStyle = style;
		fontSize = size;
	}
	
	
	/**
	 * Set the current stroke width of the output renderer.
	 * @param stroke A UnitValue to be set as the current stroke
	 * (or null for no stroke yet set).
	 */
	public void setStroke( UnitValue stroke ) {
		this.stroke = stroke;
	}
	
	public void setAlpha( double a ) {
		alpha = a;
	}

	/*
	 * This will get called when the node that we are rendering
	 * has been modified.  We send a message to the next renderer
	 * and then re-render the image.
	 */
	public void drawableModified() {
		// Send info to our parent
		if ( next != null ) {
			next.drawableModified();
		}
		
		render();
	}
	
	public void rendererResized() {
		// Send info to our parent
		if ( previous != null ) {
			previous.rendererResized();
		}
	}
	
	/*
	 * This will be called if a generic call comes in from
	 * above to request that we repaint.  The message is sent
	 * down the pipeline first.
	 */
	public void paintRequested() {
		// Send info down our pipeline
		if ( previous != null ) {
			previous.paintRequested();
		}
		
		requestPaint();
	}
	
	public void printRequested() {
	}

	/** Perform the actual rendering */
	private void render() {
		// The foreground resets to the default on every render, so a color set before render does
		// not carry into the output.
		color = ColorPalette.DEFAULT_FOREGROUND;

		try {
			// Any other output type leaves writer null, and the finally block then has nothing to
			// close.
			if ( output instanceof File ) {
				// With compression on, the gzip trailer is written only when the writer is closed,
				// which the finally block does.
				if ( compressed )
					writer = new PrintWriter( new BufferedWriter( new OutputStreamWriter( new GZIPOutputStream( new FileOutputStream( (File) output ) ), encoding ) ) );
				else
					writer = new PrintWriter( new BufferedWriter( new OutputStreamWriter( new FileOutputStream( (File) output ), encoding ) ) );

			} else if( output instanceof OutputStream ) {
				if ( compressed )
					writer = new PrintWriter( new OutputStreamWriter( new GZIPOutputStream ( (OutputStream) output ), encoding ) );
				else
					writer = new PrintWriter( new OutputStreamWriter( (OutputStream) output, encoding ) );
			}

			UnitValue inch = GraphicsUtils.getInch( environment );
			try {
				// Either scale is null when its size is not a length; formatCoordinates then
				// writes that axis unscaled. For example, a width of 2 inches gives a scale of
				// 1000 / (2 inches).
				if ( UnitMath.isConformal( imageWidth, inch ) )
					scaleX = UnitMath.divide( defaultScaleX, imageWidth );
				else
					scaleX = null;

				if ( UnitMath.isConformal( imageHeight, inch ) )
					scaleY = UnitMath.divide( defaultScaleY, imageHeight );
				else
					scaleY = null;
			} catch ( NumericException y ) {
				environment.outputln( "SGMLRenderer: Error when calculating scale:\n " + y );
			}

			// The body is written first, then a repaint is asked for down the chain, and
			// finishRender comes last, so the closing content follows everything drawn.
			renderBody();

			// Request a paint.
			paintRequested();

			finishRender();
		} catch ( IOException ioe ) {
			environment.outputln( "SGMLRenderer.doRender:  IO error:\n  " + ioe );
		} finally {
			// The writer is closed and cleared even after an IO error, so no later call writes to
			// a stale stream.
			if ( writer != null )
				writer.close();
			
			writer = null;
		}			
	}

	/**
	 * A null coordinate gives an empty string with no quotes at all, not an empty quoted value.
	 */
	protected String formatQuoted( UnitValue coordinate, Environment env ) {
		if (coordinate == null)
			return "";
		else
			return '"' + formatNumber( coordinate, env ) + '"';
	}

	/**
	 * The value is truncated to TOLERANCE (0.000001) before formatting, which keeps noise digits
	 * out of the output. Any failure is reported and gives an empty string.
	 */
	protected static String formatCoordinate( UnitValue coordinate, Environment env ) {
		try {
			return UnitMath.formatValue( UnitMath.truncateTo( coordinate, TOLERANCE ), env.getDimensionManager() );
		} catch (NumericException y) {
			env.outputln( "SGMLRenderer:  Numeric exception when formatting coordinates:\n  " + y );
			return "";
		} catch (ConformanceException d) {
			env.outputln( "SGMLRenderer:  Conformance exception when formatting coordinates:\n  " + d );
			return "";
		}
	}

	/**
	 * Format a coordinate for writing, scaling it by the scale if the
	 * scale is not null.
	 * @param coordinate The coordinate to format
	 * @param scale The scale to use, or null to bypass scaling.
	 * @return The String form of the formatted coordinate
	 */
	protected String formatCoordinates( UnitValue coordinate, UnitValue scale ) {
		try {
			UnitValue scaled;
			if ( scale != null )
				scaled = UnitMath.multiply( coordinate, scale );
			else
				scaled = coordinate;

			return formatCoordinate( scaled, environment );
		} catch ( NumericException y ) {
			environment.outputln( "SGMLRenderer:  Numeric exception when writing coordinates:\n  " + y );
			return "";
		}
	}


	/** 
	* Called at the start of rendering; the subclass must implement this. 
	*/
	protected abstract void renderBody();
	/** 
	* Called at the end of rendering; the subclass must implement this. 
	*/
	protected abstract void finishRender();

	/**
	 * This writes a quoted "#rrggbb" string with alpha left out; for example, red 255, green 8 and
	 * blue 0 give "#ff0800".
	 */
	protected static String formatHexColor(Color2 color) {
		StringBuffer sb = new StringBuffer();
		sb.append("\"#");
		sb.append(padHex(color.getRed(), 2));
		sb.append(padHex(color.getGreen(), 2));
		sb.append(padHex(color.getBlue(), 2));
		sb.append('"');
		return sb.toString();
	}



	protected static String formatColor( Color2 color ) {
		int r = color.getRed();
		int g = color.getGreen();
		int b = color.getBlue();
		int a = color.getAlpha();
	
		// Only a color with alpha under 255 is written as rgba with a fourth component; a fully
		// opaque one is written as rgb.
		if (a < 255) {
			StringBuffer sb = new StringBuffer();
			sb.append("rgba(");
			sb.append(r);
			sb.append(",");
			sb.append(g);
			sb.append(",");
			sb.append(b);
			sb.append(",");
			sb.append( GraphicsUtils.formatColor(color) );
			sb.append(")");
			return sb.toString();
		} else {
			StringBuffer sb = new StringBuffer();
			sb.append("rgb(");
			sb.append(r);
			sb.append(",");
			sb.append(g);
			sb.append(",");
			sb.append(b);
			sb.append(")");
			return sb.toString();
		}
	}

	/**
	 * Convert an integer to a hex string, padded with leading zeros
	 * to the given width.
	 **/
	protected static String padHex(int val, int width) {
		String result = Integer.toHexString(val);
		int rl = result.length();
 
		if (rl >= width) {
			// Just convert it to a string and return
			return result;
		} else {
			StringBuffer sb = new StringBuffer();
		
			int toAdd = width - rl;
			for (int i=0; i<toAdd; i++) {
				sb.append('0');
			}
			sb.append(result);
		
			return new String(sb);
		}
	}

	/**
	 * Format SGML numbers.
	 */
	protected abstract String formatNumber( UnitValue uv, Environment env );

	/**
	 * Map font families from Java to CSS names
	 */
	protected String mapFontFamily(String family) {
		// A null family stays null. Only the three Java logical families are matched, ignoring
		// case.
		if (family == null)
			return null;
	
		if (family.equalsIgnoreCase("SansSerif"))
			return "sans-serif";
	
		if (family.equalsIgnoreCase("Serif"))
			return "serif";
	
		if (family.equalsIgnoreCase("Monospaced"))
			return "monospace";
	
		// Other names are returned unchanged
		return family;
	}


	public void setAntialiased( boolean aa ) {
		antialiased = aa;
	}
	
	public void setAntialiasedText( boolean aa ) {
		antialiasedText = aa;
	}
}
