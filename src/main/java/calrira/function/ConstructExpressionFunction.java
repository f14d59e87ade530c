/*
 * Builds an expression from a symbol name and an argument list. The second argument is first
 * turned into an array, the first argument must be a string, and that name goes to the
 * environment's security helper before ExpressionConstructors.construct builds the result.
 */
package calrira.function;

import calrira.expr.ArrayExpression;
import calrira.expr.BasicListExpression;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException2;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.StringValue;
import calrira.rewrite.ExpressionConstructors;

/* class ConstructExpressionFunction */
/** Constructs an expression from a symbol given as a name and its arguments as a list. */

class ConstructExpressionFunction extends BinaryFunction2 {
    private final BuiltinFunctions outer; // access to enclosing BuiltinFunctions.this

    // Constructor
    ConstructExpressionFunction(BuiltinFunctions outer, boolean isPure) throws ExpressionException {
        super(isPure);
        this.outer = outer;
    }

    protected Expression evaluateBinary(Environment environment, Expression arg0, Expression arg1)
            throws ConversionException, ExpressionException, EvaluationException2 {
        ArrayExpression arguments;

        // A second argument that is not an array is wrapped in a one-element list, so a call with
        // a single x is treated like a call with the list [x].
        if (arg1 instanceof ArrayExpression) {
            arguments = (ArrayExpression) arg1;
        } else {
            BasicListExpression list = new BasicListExpression(1);
            list.setElement(0, arg1, environment);
            arguments = list;
        }

        if (arg0 instanceof StringValue) {
            String symbolName = ((StringValue) arg0).getString();
            // The name reaches the security helper before any construction happens.
            environment.getSecurityHelper().checkConstructExpression(symbolName);
            return ExpressionConstructors.construct(symbolName, arguments, environment);
        }

        // Any first argument that is not a StringValue ends here, after the second argument has
        // already been normalized.
        throw new ConversionException("First argument to constructExpression must be a string.", arg0);
    }

}
