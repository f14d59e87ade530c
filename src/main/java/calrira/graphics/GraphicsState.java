package calrira.graphics;

import calrira.units.UnitValue;

/**
 *  This class keeps track of the current state of the drawing mechanism.
 */
public class GraphicsState
{
	public boolean closeButton = false;         // Whether the window gets a Close button
	/**
	 * Null lineWidth or fontSize means the renderer default applies, not zero.
	 */
	public Integer lineWidth = null;       // Can be null to mean "undefined"
	public Integer fontSize = null;	    // Can be null to mean "undefined"
	public boolean antialiased;
	public UnitValue transform = null;             // A transform matrix UnitValue


	///
	/// Constructors
	///

	public GraphicsState() 
	{  
		antialiased = false;
	}
}
