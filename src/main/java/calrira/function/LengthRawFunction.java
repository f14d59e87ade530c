/*
 * Returns the number of UTF-16 char units in a string, as String.length counts them, and refuses
 * any non-string argument.
 */
package calrira.function;

import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.NumericValue;
import calrira.expr.StringValue;

/* class LengthRawFunction */
/** Returns the raw string length (chars) of the given string. */

class LengthRawFunction extends SingleArgListFunction {
    private final BuiltinFunctions outer; // access to enclosing BuiltinFunctions.this

    // Constructor
    LengthRawFunction(BuiltinFunctions outer, boolean isPure) throws ConversionException {
        super(isPure);
        this.outer = outer;
    }

    protected Expression convertElement(Environment environment, Expression element) throws ExpressionException {
        if (element instanceof StringValue) {
            // Characters outside the Basic Multilingual Plane take two units, so a string holding
            // one emoji gives 2 here.
            return NumericValue.valueOf(((StringValue) element).getString().length());
        }

        throw new ConversionException("Argument to lengthRaw should be a string.", this);
    }

}
