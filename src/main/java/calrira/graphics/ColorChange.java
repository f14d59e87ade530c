package calrira.graphics;

import java.util.Hashtable;

/**
 * A color-change expression provides an environment whereby the color
 * may be changed while sending instructions to a Renderer.
 */

public class ColorChange
	extends AbstractColorExpression {

	// Cache of instances, keyed by the color's integer value.
	private final static Hashtable cache = new Hashtable();

	/**
	 * Get an instance for the given color.
	 */
	public static ColorChange getInstance(Color2 c) {
		// Colors with equal integer values share a single cached instance.
		Integer key = new Integer(c.getIntValue());

		ColorChange r = (ColorChange) cache.get(key);

		if (r == null) {
			// Create a new ColorChange object.
			r = new ColorChange(c);
			cache.put(key, r);
		}

		return r;
	}

	/**
	 * Get an instance for the given RGB color.
	 */
	public static ColorChange getInstance(int red, int green, int blue ) {
		// A fresh palette object is built, but equal RGB values still return the cached instance.
		return getInstance( new ColorPalette(red, green, blue) );
	}

	private ColorChange(Color2 c) {
		super(c);
	}

	public void draw2(Renderer r) {
		r.setColor(color);
	}

	public static final String EXPRESSION_NAME = "ColorChangeExpression";

	public String getName() {
		return EXPRESSION_NAME;
	}

	public void draw(Renderer r) {
		draw2(r);
	}

	/**
	 * The same as getInstance.
	 */
	public static ColorChange of(Color2 c) {
		return getInstance(c);
	}

	/**
	 * The same as getInstance.
	 */
	public static ColorChange create(Color2 c) {
		return getInstance(c);
	}
}
