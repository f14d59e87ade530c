/*
 * Zero-argument built-in that walks the environment's expression formatter manager. It builds a
 * list with one two-element entry per formatter name.
 */
package calrira.function;

import calrira.expr.BasicListExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.NonterminalExpression;
import calrira.expr.StringExpression;

import java.util.Enumeration;

/**
 * Lists each expression formatter as a [name, info] pair.
 */
/* package */ class ExpressionFormatterListFunction extends ZeroArgFunction {
    private final BuiltinFunctions builtinFunctions;

    ExpressionFormatterListFunction(final BuiltinFunctions builtinFunctions,
                                    final boolean pure) {
        super(pure);
        this.builtinFunctions = builtinFunctions;
    }

    protected Expression compute(final Environment env) throws ExpressionException {
        // The enumeration is raw, so each element is cast to String, and an element of another
        // type would throw ClassCastException.
        final Enumeration e = env.getExpressionFormatterManager().getFormatterNames();

        final NonterminalExpression list = new BasicListExpression(2);

        // When there are no formatter names, the outer list is returned empty rather than as NULL.
        while (e.hasMoreElements()) {
            final NonterminalExpression element = new BasicListExpression(2);
            final String name = (String) e.nextElement();
            element.addChild(StringExpression.valueOf(name));

            // Add the formatter info.
            final String info =
                    env.getExpressionFormatterManager().getFormatter(name).getInfo();
            element.addChild(new StringExpression(info));

            list.addChild(element);
        }

        return list;
    }
}
