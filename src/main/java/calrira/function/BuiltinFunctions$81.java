package calrira.function;

import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.NumericValue;

/* class BuiltinFunctions$81 */
/** Returns the number of immediate children the given expression has. */

class BuiltinFunctions$81 extends SingleArgListFunction {
    private final BuiltinFunctions outer; // access to enclosing BuiltinFunctions.this

    // Constructor
    BuiltinFunctions$81(BuiltinFunctions outer, boolean isPure) {
        super(isPure);
        this.outer = outer;
    }

    /**
     * Counts immediate children only; a leaf returns 0.
     */
    protected Expression convertElement(Environment environment, Expression element) throws ConversionException {
        return NumericValue.valueOf(element.getChildCount());
    }

}
