/*
 * Builds a RegexValue from a pattern string and a modifiers string. Both arguments are checked to
 * be string values before either is cast. The strings then go to RegexValue's constructor without
 * further checks here.
 */
package calrira.function;

import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.StringValue;
import calrira.text.RegexValue;

/**
 * regex[pattern, modifiers]
 */
class RegexFunction2 extends BinaryFunction2 {
    private final BuiltinFunctions builtinFunctions;

    RegexFunction2(final BuiltinFunctions builtinFunctions,
                   final boolean pure)
            throws ConversionException {
        super(pure);
        this.builtinFunctions = builtinFunctions;
    }

    protected Expression evaluateBinary(final Environment env,
                                        final Expression argEx1,
                                        final Expression argEx2)
            throws ExpressionException {
        // The checks run in argument order, so when both arguments are wrong the error names the
        // first.
        if (!(argEx1 instanceof StringValue))
            throw new ConversionException("Argument to regex must be a" +
                    " string.", argEx1);

        if (!(argEx2 instanceof StringValue))
            throw new ConversionException("Options to regex must be a" +
                    " string.", argEx2);

        final StringValue strExpr = (StringValue) argEx1;
        final String str = strExpr.getString();
        final StringValue modsExpr = (StringValue) argEx2;
        final String mods = modsExpr.getString();

        // This method only ensures both arguments are strings; any checking of the pattern or
        // modifiers happens inside RegexValue, if at all.
        return new RegexValue(str, mods);
    }
}
