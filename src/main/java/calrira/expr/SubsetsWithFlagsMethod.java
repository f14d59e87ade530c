/*
 * Implements list.subsets[include, exclude]. Both arguments must be Truthable; their isTrue()
 * results become the two boolean flags of a Subsets object built over the list.
 */
package calrira.expr;

import calrira.function.TwoArgMethod;

class SubsetsWithFlagsMethod extends TwoArgMethod {
    private final BasicListExpression.MethodTable table;

    SubsetsWithFlagsMethod(BasicListExpression.MethodTable table, boolean optimized) throws ConversionException {
        super(optimized);
        this.table = table;
    }

    protected Expression subsets(Environment env, BasicListExpression self,
                                      Expression includeMask, Expression excludeMask) throws ExpressionException {

        // Either argument failing the Truthable check raises a ConversionException that shows both
        // formatted values, before Subsets is built.
        if (!(includeMask instanceof Truthable) || !(excludeMask instanceof Truthable))
            throw new ConversionException("Arguments to array.subsets[" +
                env.format(includeMask) + "," +
                env.format(excludeMask) + "] must be boolean values.", this);

        // The flags are taken in argument order: the first argument's truth value goes to the
        // first flag and the second to the second.
        return new Subsets(self, ((Truthable)includeMask).isTrue(), ((Truthable)excludeMask).isTrue(), env);
    }

    protected Expression doMethod(Environment env, Expression self,
                           Expression includeMask, Expression excludeMask)
                       throws ExpressionException {
        return subsets(env, (BasicListExpression) self, includeMask, excludeMask);
    }
}
