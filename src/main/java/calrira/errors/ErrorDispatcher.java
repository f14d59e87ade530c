package calrira.errors;

import java.util.Vector;

/**
 * This class handles a Calrira error events.  An error event is specified by
 * a source string, an error level, an error category, and an actual
 * message.  Error events are handled by classes which implemented the 
 * ErrorListener interface.
 *
 * @see ErrorLevel
 * @see ErrorCategory
 * @see ErrorEvent
 * @see ErrorListener
 * 
 */
public class ErrorDispatcher {
    private Vector handlers;

    /**
     * Create a dispatcher with no handlers.
     */
    public ErrorDispatcher() {
        // Vector synchronizes each call on itself, which is the same lock dispatch holds across
        // the whole loop.
        this.handlers = new Vector(4);
    }

    /**
     * Send a message to a dispatcher.  This results in the creation of
     * an event which should be dispatched to the various event listeners.
     *
     * @param source the source of the error message.
     * @param level the level of the error event.
     * @param category the category of the error event.
     * @param message the actual message ot be sent.
     */
    public void dispatch(String source, ErrorLevel level, ErrorCategory category, String message) {
        ErrorEvent event = new ErrorEvent(source, level, category, message);
        // The lock is held across all handle calls. Handlers therefore run in insertion order, and
        // no add or remove from another thread can interleave with a dispatch.
        synchronized(handlers) {
            int numHandlers = handlers.size();
            for (int i=0;i<numHandlers;i++) {
                ErrorListener handler = (ErrorListener)handlers.elementAt(i);
                handler.handle(event);
            }
        }
    }

    /**
     * Add a handler to the group of handlers getting events.
     *
     * @param handler the hander which should be informed of error events.
     */
    public void addHandler(ErrorListener handler) {
        synchronized(handlers) {
            handlers.addElement(handler);
        }
    }

    /**
     * Remove a handler to the group of handlers getting events.
     *
     * @param handler the hander which should be removed.
     */    
    public void removeHandler(ErrorListener handler) {
        synchronized(handlers) {
            handlers.removeElement(handler);
        }
        // close runs outside the lock, so a slow close does not block dispatch. It is called even
        // if the handler was never registered.
        handler.close();
    }
}
