package calrira.errors;

import calrira.units.Metadata;

/**
 * <P>An exception which is thrown when conformance of two units must
 * be checked and two units which do not conform are used in the
 * expression.</P>
 * 
 */
public class ConformanceException extends CalriraException {
    private Metadata firstNode;
    private Metadata secondNode;

    /**
     * Creates the exception task with the message string
     * specified.  Additionally it constructs an exception with the
     * two specified nodes for error checking purposes.
     *
     * @param repr a message describing the reason for the exception.
     *
     * @param firstCheckNode the first node which was checked for conformance.
     *
     * @param secondCheckNode the second node which was checked for conformance.
     */
    public ConformanceException(String repr, Metadata firstCheckNode, Metadata secondCheckNode) {
        // The prefix and the newline-plus-space indent are added here, so callers pass only the
        // detail text.
        super("Conformance Exception:\n " + repr);
        firstNode = firstCheckNode;
        // The nodes are kept by reference for callers that need to see which units failed to
        // conform.
        secondNode = secondCheckNode;
    }

    /**
     * Creates the exception task with the message string
     * specified.  Additionally it constructs an exception with
     * the single specified node for error checking purposes.
     *
     * @param repr a message describing the reason for the exception.
     *
     * @param firstCheckNode the first node which was checked for conformance.
     */
    public ConformanceException(String repr, Metadata firstCheckNode) {
        super("Conformance Exception:\n " + repr);
        firstNode = firstCheckNode;
        // Single-node form. getSecondNode then returns null, so callers must check it before use.
        secondNode = null;
    }

    /**
     * Gets the first node out of the unit expression tree which was
     * under conformance when the error occurred.
     *
     * @return the node which caused the error.
     */
    public Metadata getFirstNode() {
        return firstNode;
    }

    /**
     * Gets the second node out of the unit expression tree which was
     * under conformance when the error occurred.
     *
     * @return the node which caused the error.
     */
    public Metadata getSecondNode() {
        // Null when the one-node constructor was used.
        return secondNode;
    }
}
