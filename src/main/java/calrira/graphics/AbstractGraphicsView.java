package calrira.graphics;

import calrira.units.UnitValue;

/**
 * A view sits in a chain of renderers linked both ways, with previous above and next below. Paint
 * requests go up through previous, and modification notices go down through next.
 */
public abstract class AbstractGraphicsView implements Renderer {
	/** The container that owns this view. */
	private ViewContainer owner = null;
	
	/**
	 * The object asked to repaint when this view is modified.
	 */
	private Repaintable cleanup = null;
	
	/** 
	 * A pointer to the Renderer immediately above us in the hierarchy, 
	 * or null if we're at the top (or it hasn't been set correctly yet.)
	 */
	protected Renderer previous = null;
	
	/** 
	 * A pointer to the Renderer immediately below us in the hierarchy, 
	 * or null if we're at the bottom (or it hasn't been set correctly yet.) 
	 */
    protected Renderer next = null;
    
 	/** 
 	 * Set the ViewContainer.
 	 */
 	public void setOwner( ViewContainer owner ) {
 		this.owner = owner;
 	}
 	
 	/** 
 	 * Get the ViewContainer.
 	 */
 	public ViewContainer getClipState() {
 		return this.owner;
 	}

 	/** 
 	 * Set the cleanup call back.
 	*/
 	public void setCleanup( Repaintable cleanup ) {
 		this.cleanup = cleanup;
 	}

 	/** 
 	 * Get the cleanup call back.
 	 */
 	public Repaintable getPaintState() {
 		return this.cleanup;
 	}


	/** 
	 * Get the Renderer above us, if any.
	 * Returns null, if this object is at the top of the chain.
	 */
	public Renderer getInner() {
		return this.previous;
	}
	
	/** 
	 * Get the Renderer below us, if any.
	 * Returns null, if this object is at the bottom of the chain.
	 */
	public Renderer getOuter() {
		return this.next;
	}
	
	/** 
	 * Set the Renderer above us.
	 * This should be used instead of setting it directly.
	 * This method will also make sure that our pointers point correctly.
	 */
	public void setParent( Renderer newPrevious ) {
		// newPrevious must not be null, since it is dereferenced here.
		this.previous = newPrevious;
		
		// setParent and setChild call each other only until both links agree, so a single call
		// fixes up both sides of the link.
		if ( this.previous.getOuter() != this ) {
			// Our parent isn't pointing correctly.
			// Fix it
			this.previous.setChild( this );
		}
	}
	
	/** 
	 * Set the Renderer below us.
	 * This should be used instead of setting it directly.
	 * This method will also make sure that our pointers point correctly.
	 */
	public void setChild( Renderer newNext ) {
		// newNext must not be null, since it is dereferenced here.
		this.next = newNext;
		
		if ( this.next.getInner() != this ) {
			// Our child isn't pointing correctly.
			// Fix it.
			this.next.setParent( this );
		}
	}
	
	/** 
	 * Return the uppermost bounding box avaliable in the parent hierarchy. 
	 */
	public BoundingBox getBoundingBox() {
		// The box comes from the topmost renderer that has no previous, and from that renderer's
		// owner. It is null when there is neither a previous nor an owner.
		if ( previous != null ) {
			// Somebody upline should know exactly what we are.
			return previous.getBoundingBox();
		} else if ( owner != null ) {
			// Otherwise ask the owning container.
			return owner.getBoundingBox();
		} else {
			System.err.println( "AbstractGraphicsView.getDrawableBoundingBox: error: No parent object!" );
			return null;
		}
	}
	
	/**
	 * Asks the owner to repaint this view, for use by subclasses.
	 */
	protected void requestPaint() {
		if ( owner != null )
			owner.repaintView( this );
	}

	/**
	 * Asks the cleanup object, if any, to repaint.
	 */
	protected void notifyModified() {
		if ( cleanup != null )
			cleanup.repaint();
	}

  	/**
 	 * Get the resolution of the device on which we will draw.
 	 */
 	public abstract UnitValue getDeviceResolution();

 	/**
 	 * Return the maximum bounding box avaliable to describe this output
 	 * device.
 	 */
 	public abstract BoundingBox getRendererBoundingBox();




	/** Draw some text at the specified location */
	public abstract void drawText( String text, UnitValue x, UnitValue y, int halign, int valign, UnitValue angle );

	/** Set the width of the stroke. */
	public abstract void setStroke( UnitValue width );

	public abstract void setFont( String family, int style, UnitValue size );
	
	/** Set the background color */
	public abstract void setBackgroundColor( Color2 color );

	/** Get the background color */
	public abstract Color2 getBackgroundColor();

	public abstract void setAlpha( double alpha );

	/**
	 * Set the current color of the output renderer.
	 * @param color A Color2 to be set as the current color
	 * (or null for no color yet set).
	 */
	public abstract void setColor( Color2 color );
	
	/**
	 * Get the current color of the output renderer.
	 * @return The current Color2, or null if no color set yet.
	 */
	public abstract Color2 getColor();
	
	/** Restore the saved clip region. */
	public abstract void restoreClip();
	
	/** Save the graphics context's clip region. */
	public abstract void saveClip();
	
	/** Perform a clipping operation on the graphics context. */
	public abstract void clip( ScalableShape shape );

	/** Inverse of saveTransform. */
    public abstract void restoreTransform();
    
    /** Saves the current transformation for later restoration */
    public abstract void saveTransform();
    
    /** Transforms the graphics context */
    public abstract void transform( TransformMatrix tm );

    /** Draws a bitmap image at the specified coordinates with the specified width and height. */
	public abstract void drawImage( RasterImage img, UnitValue x, UnitValue y, UnitValue width, UnitValue height, IntRect components );

	/** Draws an arbitrary path specified by a GeneralPath2. */
	public abstract void drawGeneralPath( GeneralPath2 pa, boolean fill );

	/** Draws a poly with the given points. */
	public abstract void drawPoly( PointList data, boolean fill, boolean close );

	/** Draws an ellipse with the specified position, width and height. */
	public abstract void drawEllipse( UnitValue x, UnitValue y, UnitValue width, UnitValue height, boolean fill );

	/** Draws an arbitrary rectangle with the given x, y, width and height */
	public abstract void drawRectangle( UnitValue x, UnitValue y, UnitValue width, UnitValue height, boolean fill );

	/** Draws a line from x1, y1 to x2, y2 */
	public abstract void drawLine( UnitValue x1, UnitValue y1, UnitValue x2, UnitValue y2 );

	/**
	 * Turn on/off smooth polygon edges
	 */
	public abstract void setAntialiased( boolean aa );

	/**
	 * Turn on/off smooth text rendering
	 */
	public abstract void setAntialiasedText( boolean aa );
	/**
	 * Set the ViewContainer; the same as setOwner.
	 */
	public void setClipState( ViewContainer owner ) {
		setOwner( owner );
	}

	/**
	 * Set the cleanup call back; the same as setCleanup.
	 */
	public void setPaintState( Repaintable cleanup ) {
		setCleanup( cleanup );
	}
}
