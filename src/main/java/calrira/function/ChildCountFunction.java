package calrira.function;

import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.NumericValue;

/* class ChildCountFunction */
/** Returns the number of immediate children the given expression has. */

class ChildCountFunction extends SingleArgListFunction {
    /**
     * Stored for the registry; this class never reads it.
     */
    private final BuiltinFunctions outer; // access to enclosing BuiltinFunctions.this

    // Constructor
    ChildCountFunction(BuiltinFunctions outer, boolean isPure) {
        super(isPure);
        this.outer = outer;
    }

    /**
     * Counts immediate children only; a leaf returns 0.
     */
    protected Expression convertElement(Environment environment, Expression element) throws ConversionException {
        // Only direct children are counted, so nested expressions add nothing.
        return NumericValue.valueOf(element.getChildCount());
    }

}
