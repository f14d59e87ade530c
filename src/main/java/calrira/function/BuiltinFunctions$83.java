package calrira.function;

import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionUtils;

/* class BuiltinFunctions$83 */

class BuiltinFunctions$83 extends SingleArgListFunction {
    private final BuiltinFunctions outer; // access to enclosing BuiltinFunctions.this

    // Constructor
    BuiltinFunctions$83(BuiltinFunctions outer, boolean isPure) {
        super(isPure);
        this.outer = outer;
    }

    /**
     * Returns ExpressionUtils' list form of the expression.
     */
    protected Expression convertElement(Environment environment, Expression element) throws ConversionException {
        return ExpressionUtils.toList(element);
    }

}
