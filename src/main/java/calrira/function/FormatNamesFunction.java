/*
 * Zero-argument built-in that returns a list of strings built from the names enumerated by
 * ExpressionConstructors. The env parameter is not consulted.
 */
package calrira.function;

import calrira.expr.BasicListExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.NonterminalExpression;
import calrira.expr.StringExpression;
import calrira.rewrite.ExpressionConstructors;

import java.util.Enumeration;

/* package */ class FormatNamesFunction extends ZeroArgFunction {
    private final BuiltinFunctions builtinFunctions;

    FormatNamesFunction(final BuiltinFunctions builtinFunctions,
                        final boolean pure) {
        super(pure);
        this.builtinFunctions = builtinFunctions;
    }

    /**
     * Returns every expression constructor name as a string, in enumeration order.
     */
    protected Expression compute(final Environment env) throws ExpressionException {
        final Enumeration names = ExpressionConstructors.constructorNames();

        // An empty enumeration leaves this list empty, and it is returned as it is.
        final NonterminalExpression list = new BasicListExpression(0);

        while (names.hasMoreElements()) {
            // The raw Enumeration is cast element by element, so a non-String entry would fail
            // with ClassCastException.
            final String name = (String) names.nextElement();
            list.addChild(StringExpression.valueOf(name));
        }

        return list;
    }
}
