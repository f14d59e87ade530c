/*
 * Sorts a list by a locale's collation order. The language string picks a CollatorOrderer, and the
 * items are put into a list by SortDefaultFunction.copyToList. QuickSort then orders that list in
 * place before it is returned.
 */
package calrira.function;

import calrira.expr.BasicListExpression;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.StringValue;

/**
 * lexicalSort[list, lang]: a new list of the items in the dictionary order of the named locale,
 * such as "en_US" or "de".
 */
class LexicalSortLangFunction extends BinaryFunction2 {
    private final BuiltinFunctions builtinFunctions;

    LexicalSortLangFunction(final BuiltinFunctions builtinFunctions, final boolean pure) {
        super(pure);
        this.builtinFunctions = builtinFunctions;
    }

    protected Expression evaluateBinary(final Environment env, final Expression list,
                                        final Expression lang) throws ExpressionException {
        // The language is checked before any copying, so a bad second argument costs no work on
        // the list.
        if (!(lang instanceof StringValue))
            throw new ConversionException("Second argument to lexicalSort[list, lang] must be a string.", lang);
        final BasicListExpression result = SortDefaultFunction.copyToList(list, env);
        QuickSort.sort(result, CollatorOrderer.forName(((StringValue) lang).getString()), env, null);
        return result;
    }
}
