package calrira.graphics;

import calrira.units.UnitValue;

/**
 *  This class keeps track of the current state of the drawing mechanism.
 */
public class GraphicsState
{
	public boolean closeButton = false;         // Whether the window gets a Close button
	/**
	 * The size of the window in pixels; null width or height means the default applies, not zero.
	 */
	public Integer width = null;       // Can be null to mean "undefined"
	public Integer height = null;	    // Can be null to mean "undefined"
	public boolean antialiased;
	public UnitValue insets = null;             // The fraction of the window the graphics fill


	///
	/// Constructors
	///

	public GraphicsState() 
	{  
		antialiased = false;
	}
}
