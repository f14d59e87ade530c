/*
 * Returns one raw child of an expression by position. evaluateBinary evaluates the index argument,
 * converts it to an int and asks the expression for that child; a non-integer index and an
 * out-of-range position both become ConversionExceptions, the latter stating the valid range.
 */
package calrira.function;

import calrira.errors.InvalidNumberException;
import calrira.expr.ArgumentIndexException;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

/* class ChildFunction */
/** Returns the specified raw immediate child. */

class ChildFunction extends BinaryFunction2 {
    private final BuiltinFunctions outer; // access to enclosing BuiltinFunctions.this

    // Constructor
    ChildFunction(BuiltinFunctions outer, boolean isPure) throws ExpressionException {
        super(isPure);
        this.outer = outer;
    }

    protected Expression evaluateBinary(Environment environment, Expression element, Expression index)
            throws ConversionException, ExpressionException {
        // Declared outside the try so the range message can name the index that was requested.
        int i = 0;
        try {
            // Only the index is evaluated here; the expression whose child is taken is used as
            // received.
            i = BuiltinFunctions.toInt(index.evaluate(environment));
            return element.getChild(i);
        } catch (InvalidNumberException e) {
            throw new ConversionException("Second argument to child must be integer.", element);
        } catch (ArgumentIndexException ae) {
            int count = element.getChildCount();
            String explanation;

            // For example, an expression with 3 children yields "children with indices 0 to 2." in
            // the message.
            if (count == 0) {
                explanation = "no children.";
            } else {
                explanation = "children with indices 0 to " + (count - 1) + ".";
            }

            throw new ConversionException("Attempted to get child " + i + " of expression " + environment.format(element)
                    + " which has " + explanation, element);
        }
    }

}
