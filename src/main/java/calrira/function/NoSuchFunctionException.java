package calrira.function;

/**
 * No function of the requested name takes the requested arguments. The label is the name of the
 * function, so a call site can tell its own failed lookup from one deeper inside the call.
 */
public class NoSuchFunctionException extends LabeledError {

    public NoSuchFunctionException(String name, String message) {
        // No cause is attached, and the label is the function name.
        super(name, message, null);
    }
}
