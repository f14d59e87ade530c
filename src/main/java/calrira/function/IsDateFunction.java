/*
 * Tells whether its argument is a date, true only for DateExpression2 instances and false rather
 * than an error for every other value.
 */
package calrira.function;

import calrira.expr.BooleanExpression;
import calrira.expr.ConversionException;
import calrira.expr.DateExpression2;
import calrira.expr.Environment;
import calrira.expr.Expression;

class IsDateFunction extends SingleArgListFunction {
    private final BuiltinFunctions builtinFunctions;

    IsDateFunction(final BuiltinFunctions builtinFunctions,
                   final boolean pure) {
        super(pure);
        this.builtinFunctions = builtinFunctions;
    }

    protected Expression convertElement(final Environment env,
                                        final Expression arg)
            throws ConversionException {
        // This is a plain instanceof test, so null gives false and any subclass of DateExpression2
        // counts as a date.
        return BooleanExpression.valueOf(arg instanceof DateExpression2);
    }
}
