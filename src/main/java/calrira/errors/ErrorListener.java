package calrira.errors;

/**
 * The interface to an error handler.  An error gets sent to an ErrorHandler
 * as an ErrorEvent.  An ErrorEvent is composed of a source, a level, a 
 * category, and a message. Additionally,
 * it specified methods for getting the name of a given error handler, and for
 * cleaning up when the error handler exits.
 *
 * @see ErrorEvent
 * 
 */
public interface ErrorListener {
    /**
     * Handle an error event.  This method is called by dispatchers of error events
     * to notify error event handlers of their change in state.
     * 
     * @param event the ErrorEvent which happened.
     */
    public void handle(ErrorEvent event);

    /**
     * Get the name of this error logger.  An error logger can define any
     * name desired
     *
     * @return the name of the error logger.
     */
    public String getName();

    /**
     * Close the logger.
     */
    public void close();
}
