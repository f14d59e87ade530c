/*
 * Turns each argument into a list expression through ArrayUtils.toListExpression; it is a
 * single-argument list function whose purity flag goes to the superclass.
 */
package calrira.function;

import calrira.expr.ArrayUtils;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

/* class ArrayFunction */

class ArrayFunction extends SingleArgListFunction {
    private final BuiltinFunctions outer; // access to enclosing BuiltinFunctions.this

    // Constructor
    ArrayFunction(BuiltinFunctions outer, boolean isPure) throws ExpressionException {
        super(isPure);
        this.outer = outer;
    }

    /**
     * The environment is handed to ArrayUtils as received, and any ExpressionException it throws
     * goes to the caller.
     */
    protected Expression convertElement(Environment environment, Expression element) throws ExpressionException {
        return ArrayUtils.toListExpression(element, environment);
    }

}
