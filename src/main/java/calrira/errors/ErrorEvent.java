package calrira.errors;

/**
 * This class handles a Calrira error event. An error event is specified by
 * a source string, an error level, an error category, and an actual
 * message.  Error events are handled by classes which implemented the
 * ErrorListener interface.
 *
 * @see ErrorListener
 * 
 */
public class ErrorEvent {
    private String source;
    private ErrorLevel level;
    private ErrorCategory category;
    private String message;

    /**
     * Create an error event with the specified source, ErrorLevel,
     * ErrorCategory, and message.
     *
     * @param source the source of the error message (generally the class of
     * thing which generated the message).
     * @param level the level of the error event (as specified by ErrorLevels).
     * @param category the category under which the error message falls.
     * @param message the message to be logged.
     */
    public ErrorEvent(String source, ErrorLevel level, ErrorCategory category, String message) {
        this.source = source;
        this.level = level;
        this.category = category;
        // Fields are set once and never changed, so one event can be handed to every listener in
        // turn without copying. No argument is checked for null.
        this.message = message;
    }

    /**
     * Get the source string of this error event.
     *
     * @return the source of the error event.
     */
    public String getSource() {
        return source;
    }

    /**
     * Get the error level of this event.
     *
     * @return The ErrorLevel of this error event.
     */
    public ErrorLevel getLevel() {
        // May be null. PrintStreamErrorLogger dereferences it, so dispatching with a null level
        // fails in that handler.
        return level;
    }

    /**
     * Get the error category of this event.
     *
     * @return the ErrorCategory of this event.
     */
    public ErrorCategory getCategory() {
        return category;
    }

    /**
     * Get the message associated with this event.
     *
     * @return the message used to describe this event.
     */
    public String getMessage() {
        return message;
    }
}
