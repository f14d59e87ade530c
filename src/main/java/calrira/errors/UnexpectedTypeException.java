package calrira.errors;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.interval.Numeric;
import calrira.interval.NumericException;

/**
 * An exception which is thrown when a type occurs in a unexpected manner in
 * an expression.
 * 
 */
public class UnexpectedTypeException extends CalriraConversionException {
    /**
     * Constructs an UnexpectedTypeException stating the name of the variable
     * whose value we were trying to get, the type we were trying to get the
     * value as, and the actual value of the variable in the specified
     * environment.
     *
     * @param name the name of the variable which is assigned to the
     * offending expression.
     * @param expectedTypeName The name of the type we were trying to treat the
     * result as.
     * @param expr The expression which was expected to be the simpler type.
     * @param env the expression evaluation environment from which to get an
     * expression's string representation.
     */
    public UnexpectedTypeException(String name, String expectedTypeName, Expression expr,
                                    Environment env) {
        // The value is rendered through env.format, so the message shows the expression as that
        // environment's formatter prints it. A null env throws here.
        super("When trying to get variable " + name + " as " + expectedTypeName +
              ", actual value was " + env.format(expr));
    }

    /**
     * Constructs an UnexpectedTypeException from a variable name, a
     * number which caused a NumericException to be thrown, and the NumericException.
     *
     * @param name the name of the variable being assigned to
     * @param num the number causing the exception.
     * @param unitName The name of the type unit being assigned to.
     * @param exc The thrown NumericException
     */
    public UnexpectedTypeException(String name, Numeric num, String unitName,
                                    NumericException exc) {
        // A null num throws here. The NumericException message follows the colon on its own
        // indented line.
        super("Got a numeric exception when trying to set variable " + name +
              " to " + num.toString() + " using unit " + unitName + ":\n " +
              exc.getMessage());
    }
}
