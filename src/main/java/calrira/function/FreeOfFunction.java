package calrira.function;

import calrira.expr.ArgumentIndexException;
import calrira.expr.BooleanExpression;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.rewrite.BacktrackingMatchState;
import calrira.rewrite.ListUtils;

class FreeOfFunction extends BinaryFunction2 {
    /**
     * Stored but not read by this class.
     */
    private final BuiltinFunctions outer; // access to enclosing BuiltinFunctions.this

    // Constructor
    FreeOfFunction(BuiltinFunctions outer, boolean isPure) throws ConversionException {
        super(isPure);
        this.outer = outer;
    }

    /**
     * The opposite of the contains test: ListUtils.noMatch is true when neither the expression nor
     * any of its subexpressions matches.
     */
    protected Expression evaluateBinary(Environment environment, Expression arg0, Expression arg1)
            throws ExpressionException {
        try {
            // A fresh match state is made for every call, so no matching state is shared between
            // calls.
            return BooleanExpression.valueOf(ListUtils.noMatch(arg0, arg1, new BacktrackingMatchState(),
                    environment));
        } catch (ArgumentIndexException ice) {
            // A bad child index reaches callers as a ConversionException on arg0, so they handle
            // one exception type.
            throw new ConversionException("Invalid child in expressionContains: " + ice, arg0);
        }
    }

    /**
     * Returning false tells callers that this function does not accept null arguments.
     */
    public boolean isNullable() {
        return false;
    }

}
