/*
 * Implements setImaginarySymbol[str]. After a global-flags permission check, the string is stored
 * as the default formatter's IMAGINARY_NUMBER_SUFFIX option, and the call returns a void value.
 */
package calrira.function;

import calrira.expr.EvaluationException2;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.StringValue;
import calrira.expr.VoidExpression;

/* class SetImaginarySymbolFunction */

class SetImaginarySymbolFunction extends SingleArgListFunction {
    private final BuiltinFunctions outer; // access to enclosing BuiltinFunctions.this

    // Constructor
    SetImaginarySymbolFunction(BuiltinFunctions outer, boolean isPure) throws ConversionException, EvaluationException2 {
        super(isPure);
        this.outer = outer;
    }

    protected Expression convertElement(Environment environment, Expression element) throws ConversionException,
            EvaluationException2 {
        environment.getSecurityHelper().checkGlobalFlags();

        // Only a StringValue is accepted, and its text is stored exactly as given; an empty string
        // is stored as well.
        if (element instanceof StringValue) {
            environment.getExpressionFormatterManager().getDefaultFormatter().getDefaultOptions().setStringOption(
                    "IMAGINARY_NUMBER_SUFFIX", ((StringValue) element).getString());

            return VoidExpression.INSTANCE;
        }

        // Any other kind of argument ends here with a conversion error, and the option keeps its
        // previous value.
        throw new ConversionException("Argument to setImaginarySymbol[str] should be a string.", element);
    }

}
