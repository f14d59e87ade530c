package calrira.errors;

import java.io.PrintStream;

/**
 * A dumb PrintStream based error logger which simply prints each error on the
 * specified stream including the error level.
 * 
 */
public class PrintStreamErrorLogger implements ErrorListener {
    private PrintStream printStream;
    private String name;

    /**
     * Create a logger which logs to the printStream specified.
     *
     * @param name the name of this logger
     * @param printStream the stream to log errors to
     */
    public PrintStreamErrorLogger(String name, PrintStream printStream) {
        this.name = name;
        // The stream is not owned. close() leaves it open, so a shared stream such as System.err
        // survives removal of this logger.
        this.printStream = printStream;
    }

    /**
     * Handle an error event.
     *
     * @param event the error event to handle.
     */
    public void handle(ErrorEvent event) {
        // Only the level name and message are printed; the source and category are ignored. A null
        // level throws here.
        printStream.println(event.getLevel().getName() + ": " + event.getMessage());
    }

    /**
     * Get the name of this logger.
     *
     * @return this logger's name.
     */
    public String getName() {
        return name;
    }

    /** This method does nothing. */
    public void close() { }
}
