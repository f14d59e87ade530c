/*
 * Builds a RegexSubstitution from a pattern string and a replacement string. Both arguments must
 * be string values, and they are checked in order before any cast. The raw strings go to the
 * two-argument RegexSubstitution constructor, and the object is returned as the result rather than
 * applied to any text here.
 */
package calrira.function;

import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.StringValue;
import calrira.text.RegexSubstitution;

/**
 * subst[pattern, replacement]
 */
class SubstFunction extends BinaryFunction2 {
    private final BuiltinFunctions builtinFunctions;

    SubstFunction(final BuiltinFunctions builtinFunctions,
                  final boolean pure)
            throws ConversionException {
        super(pure);
        this.builtinFunctions = builtinFunctions;
    }

    protected Expression evaluateBinary(final Environment env,
                                        final Expression argEx1,
                                        final Expression argEx2)
            throws ExpressionException {
        // If both arguments are wrong, only the first is reported.
        if (!(argEx1 instanceof StringValue))
            throw new ConversionException("First argument to subst[from, to]" +
                    " must be a string.", argEx1);

        if (!(argEx2 instanceof StringValue))
            throw new ConversionException("Second argument to subst[from, to]" +
                    " must be a string.", argEx2);

        final StringValue fromExpr = (StringValue) argEx1;
        final String from = fromExpr.getString();
        final StringValue toExpr = (StringValue) argEx2;
        final String to = toExpr.getString();

        // SubstWithOptionsFunction adds an options string through the three-argument constructor.
        return new RegexSubstitution(from, to);
    }
}
