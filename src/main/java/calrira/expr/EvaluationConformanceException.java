package calrira.expr;

import calrira.errors.ConformanceException;

/**
 * Thrown when the units of values do not conform in an operation; it carries
 * the conformance failure and the expression on which it was raised.
 */
public class EvaluationConformanceException extends ConformanceExpressionException {

    /**
     * @param message the description of the operation that failed.
     * @param ce the conformance failure from the units code.
     * @param expr the expression on which it was raised (may be null).
     * @param env the environment.
     */
    public EvaluationConformanceException(String message, ConformanceException ce, Expression expr, Environment env) {
        // Adds no state of its own; ConformanceExpressionException builds the message and sets the
        // cause.
        super(message, ce, expr, env);
    }
}
