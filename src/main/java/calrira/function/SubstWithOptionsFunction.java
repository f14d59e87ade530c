/*
 * Builds a RegexSubstitution from pattern, replacement and options strings. Each argument is
 * tested in turn, and the first non-string one raises a ConversionException that names its
 * position. Only after all three pass are they cast and passed to the three-argument constructor.
 */
package calrira.function;

import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.StringValue;
import calrira.text.RegexSubstitution;

/**
 * subst[pattern, replacement, options]
 */
class SubstWithOptionsFunction extends TernaryFunction {
    private final BuiltinFunctions builtinFunctions;

    SubstWithOptionsFunction(final BuiltinFunctions builtinFunctions,
                             final boolean pure)
            throws ConversionException {
        super(pure);
        this.builtinFunctions = builtinFunctions;
    }

    protected Expression evaluateTernary(final Environment env,
                                         final Expression argEx1,
                                         final Expression argEx2,
                                         final Expression argEx3)
            throws ExpressionException {
        // The order of the checks decides the error: subst[1, 2, 3] reports the first argument,
        // and subst["a", 2, 3] reports the second.
        if (!(argEx1 instanceof StringValue))
            throw new ConversionException("First argument to subst[from, to," +
                    " options] must be a string.", argEx1);

        if (!(argEx2 instanceof StringValue))
            throw new ConversionException("Second argument to subst[from," +
                    " to, options] must be a string.", argEx2);

        if (!(argEx3 instanceof StringValue))
            throw new ConversionException("Third argument to subst[from," +
                    " to, options] must be a string.", argEx3);

        final StringValue fromExpr = (StringValue) argEx1;
        final String from = fromExpr.getString();
        final StringValue toExpr = (StringValue) argEx2;
        final String to = toExpr.getString();
        final StringValue optionsExpr = (StringValue) argEx3;
        final String options = optionsExpr.getString();

        // The options string is forwarded unparsed; any interpretation of it is left to
        // RegexSubstitution.
        return new RegexSubstitution(from, to, options);
    }
}
