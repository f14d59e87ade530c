package calrira.graphics;

/**
 * Told when the background color of a view changes, so that the window or component holding the
 * view can take on the same background.
 */
public interface BackgroundChangedListener {
    /**
     * Sets the background of the listener to the given color.
     */
    public void setBackgroundColor2(Color2 color);

    /**
     * Called by the view after its background color was changed.
     */
    public default void backgroundChanged(Color2 color) {
        // Implementations that override this method replace the forwarding, so setBackgroundColor2
        // is then not called unless the override calls it.
        setBackgroundColor2(color);
    }
}
