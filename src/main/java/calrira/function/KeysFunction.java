/*
 * Extracts the keys of a dictionary as a list expression. It takes them from the dictionary in the
 * current environment and converts that collection with ArrayUtils.toListExpression.
 */
package calrira.function;

import calrira.expr.ArrayUtils;
import calrira.expr.ConversionException;
import calrira.expr.DictionaryObject;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

/**
 * keys[dict]: a list of the keys of a dictionary.
 */
class KeysFunction extends SingleArgListFunction {
    private final BuiltinFunctions builtinFunctions;

    KeysFunction(final BuiltinFunctions builtinFunctions, final boolean pure) {
        super(pure);
        this.builtinFunctions = builtinFunctions;
    }

    /**
     * The keys come in the dictionary's own enumeration order.
     */
    protected Expression convertElement(final Environment env, final Expression arg)
            throws ExpressionException {
        if (arg instanceof DictionaryObject)
            return ArrayUtils.toListExpression(((DictionaryObject) arg).keys(env), env);
        // Every argument that is not a DictionaryObject reaches this error, so no other type is
        // coerced into a dictionary.
        throw new ConversionException("Argument to keys[dict] must be a dictionary.", arg);
    }
}
