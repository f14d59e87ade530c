/*
 * Holds integer codes for horizontal and vertical text alignment and turns alignment words into
 * those codes.
 */
package calrira.graphics;

/**
 * This class provides constants indicating how text uis aligned to the
 * current position.
 */

public class TextAlignment {
	/** Horizontal text-alignment constants. */
    public final static int HORIZONTAL_CENTER = 0;
    public final static int HORIZONTAL_LEFT = 1;
    public final static int HORIZONTAL_RIGHT = 2;
    
    /** Vertical text-alignment constants. */
    public final static int VERTICAL_CENTER = 0;
    public final static int VERTICAL_TOP = 1;
    public final static int VERTICAL_BOTTOM = 2;
    public final static int VERTICAL_BASELINE = 3;
    
    /**
     * Matching ignores case. Any word other than left or right, such as "middle", falls back to
     * HORIZONTAL_CENTER, which is 0.
     */
    public static int parseHorizontal(String str) {
    	if (str.equalsIgnoreCase("left"))
    		return HORIZONTAL_LEFT;
    	else if (str.equalsIgnoreCase("right"))
    		return HORIZONTAL_RIGHT;
    	else
    		return HORIZONTAL_CENTER;
    }

    /**
     * Top, bottom and baseline are matched without regard to case, and every other word maps to
     * VERTICAL_CENTER. A null string throws NullPointerException here.
     */
    public static int parseVertical(String str) {
    	if (str.equalsIgnoreCase("top"))
    		return VERTICAL_TOP;
    	else if (str.equalsIgnoreCase("bottom"))
    		return VERTICAL_BOTTOM;
    	else if (str.equalsIgnoreCase("baseline"))
    		return VERTICAL_BASELINE;
    	else
    		return VERTICAL_CENTER;
    }
}
