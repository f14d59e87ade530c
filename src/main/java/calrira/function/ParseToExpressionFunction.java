/*
 * Turns a string into an unevaluated expression tree. A Parser built for the current environment
 * reads the string from a StringSource, and its root is returned if parsing reported no errors.
 * Any failure other than an ExpressionException is rethrown as a ConversionException that quotes
 * the input.
 */
package calrira.function;

import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.StringValue;
import calrira.parser.Parser;
import calrira.parser.ParserException;
import calrira.parser.ParserReader;
import calrira.parser.StringSource;

/**
 * parseToExpression[str]: parses the string as Calrira and returns the expression without
 * evaluating it.
 */
class ParseToExpressionFunction extends SingleArgListFunction {
    private final BuiltinFunctions builtinFunctions;

    ParseToExpressionFunction(final BuiltinFunctions builtinFunctions, final boolean pure) {
        super(pure);
        this.builtinFunctions = builtinFunctions;
    }

    protected Expression convertElement(final Environment env, final Expression arg)
            throws ExpressionException {
        if (!(arg instanceof StringValue))
            throw new ConversionException("Argument to parseToExpression[str] must be a string.", arg);
        try {
            final Parser parser = new Parser(env);
            parser.setReader(new ParserReader(new StringSource(((StringValue) arg).getString(),
                                                               "parseToExpression"), env));
            parser.parse();
            // A parse that reported errors, or one that produced no root, is turned into a
            // ParserException.
            if (parser.getErrorCount() > 0 || parser.root == null)
                throw new ParserException("Syntax error in " + ((StringValue) arg).getString());
            return parser.root;
        } catch (final ExpressionException e) {
            throw e;
        } catch (final Exception e) {
            throw new ConversionException("parseToExpression: could not parse \""
                    + ((StringValue) arg).getString() + "\":\n  " + e, arg);
        }
    }
}
