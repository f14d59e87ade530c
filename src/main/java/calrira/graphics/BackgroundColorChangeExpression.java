/*
 * Builds expressions that, when drawn, set a renderer's background color, keeping one shared
 * instance per packed RGB integer in a static cache; ofRgb and ofRgba wrap components in a
 * ColorPalette and route through getInstance.
 */
package calrira.graphics;

import java.util.Hashtable;

public class BackgroundColorChangeExpression extends AbstractColorExpression {

    private static final Hashtable cache = new Hashtable();

    public static final String NAME = "BackgroundColorChangeExpression";

    public static BackgroundColorChangeExpression getInstance(Color2 c) {
        // The cache key is the color's getRGB value, so any two colors packing to the same integer
        // get the same expression.
        Integer clrint = new Integer(c.getRGB());
        BackgroundColorChangeExpression e = (BackgroundColorChangeExpression) cache.get(clrint);

        if(e == null) {
        	e = new BackgroundColorChangeExpression(c);
        	cache.put(clrint, e);
        }
        return e;
    }

    public static BackgroundColorChangeExpression ofRgb(int r, int g, int b) {
        return getInstance(new ColorPalette(r, g, b));
	}

    public static BackgroundColorChangeExpression ofRgba(int r, int g, int b, int a) {
        return getInstance(new ColorPalette(r, g, b, a));
	}

    /**
     * Private so getInstance is the only way to create one, which keeps the cache authoritative.
     */
    private BackgroundColorChangeExpression(Color2 c) {
        super(c);
    }

    public void draw(Renderer r) {
        r.setBackgroundColor(color);
    }

    public String getOperatorName() {
        return NAME;
    }
    public String getName() {
        return NAME;
    }
}
