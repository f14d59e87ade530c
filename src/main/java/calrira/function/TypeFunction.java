package calrira.function;

import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.StringExpression;

/* class TypeFunction */
/** Returns the descriptor name of the given expression as a string. */

class TypeFunction extends SingleArgListFunction {
    /**
     * Held for the builtin registry and not read by this class.
     */
    private final BuiltinFunctions outer; // access to enclosing BuiltinFunctions.this

    // Constructor
    TypeFunction(BuiltinFunctions outer, boolean isPure) {
        super(isPure);
        this.outer = outer;
    }

    /**
     * Gives the expression's type name, for example "FunctionDescriptor" for a function
     * descriptor.
     */
    protected Expression convertElement(Environment environment, Expression element) throws ConversionException {
        // Any expression has a descriptor name, so this gives a string for every argument and
        // throws nothing itself.
        return new StringExpression(element.getDescriptorName());
    }

}
