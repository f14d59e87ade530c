package calrira.function;

import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.StringExpression;
import calrira.expr.StringValue;

/**
 * A listable one-argument function that turns a string into another string; subclasses supply
 * the transformation. Applied to a list, it transforms each element.
 */
public abstract class StringTransformFunction extends SingleArgListFunction {

    /**
     * pure is passed to SingleArgListFunction unchanged.
     */
    public StringTransformFunction(boolean pure) {
        super(pure);
    }

    /**
     * Transforms one string.
     */
    protected abstract String transform(String s);

    /**
     * Only strings are transformed. Anything else fails, and its formatted value appears in the
     * message.
     */
    protected Expression convertElement(Environment env, Expression arg) throws ExpressionException {
        if (arg instanceof StringValue)
            return new StringExpression(transform(((StringValue) arg).getString()));
        throw new ConversionException("Argument must be a string.  Value was " + env.format(arg), arg);
    }

    /**
     * Listable, so a list argument has convertElement applied to each element.
     */
    public boolean isListable() {
        return true;
    }
}
