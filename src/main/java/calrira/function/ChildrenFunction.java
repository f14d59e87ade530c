/*
 * Replaces each argument by the list that ExpressionUtils.toList builds from it; it is a
 * single-argument list function whose purity flag goes to the superclass.
 */
package calrira.function;

import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionUtils;

/* class ChildrenFunction */

class ChildrenFunction extends SingleArgListFunction {
    private final BuiltinFunctions outer; // access to enclosing BuiltinFunctions.this

    // Constructor
    ChildrenFunction(BuiltinFunctions outer, boolean isPure) {
        super(isPure);
        this.outer = outer;
    }

    /**
     * Any ConversionException from ExpressionUtils passes to the caller unchanged.
     */
    protected Expression convertElement(Environment environment, Expression element) throws ConversionException {
        return ExpressionUtils.toList(element);
    }

}
