/*
 * Implements list.lexicographicPermute[func], where func supplies the ordering. The argument must
 * be a FunctionValue; it is wrapped in a FunctionOrderer, which is handed to Permutations together
 * with the list.
 */
package calrira.expr;

import calrira.function.FunctionOrderer;
import calrira.function.FunctionValue;
import calrira.function.InstanceFunction;
import calrira.function.Permutations;

class LexicographicPermuteWithFunctionMethod extends InstanceFunction {
    private final BasicListExpression.MethodTable table;

    LexicographicPermuteWithFunctionMethod(BasicListExpression.MethodTable table, boolean optimized)
                           throws ConversionException {
        super(optimized);
        this.table = table;
    }

    protected Expression lexicographicPermute(Environment env,
                            BasicListExpression self, Expression funcExpr)
                            throws ExpressionException {

        // Only a FunctionValue is accepted. Anything else falls through to the ConversionException
        // below, which is raised before Permutations is built.
        if (funcExpr instanceof FunctionValue) {
            FunctionValue lessThanFunc = (FunctionValue) funcExpr;

            // The function is treated as a less-than test, wrapped in FunctionOrderer to give
            // Permutations its ordering.
            return new Permutations(self, new FunctionOrderer(lessThanFunc));
        }

        throw new ConversionException("Argument to lexicographicPermute[func]"+
            " must be a function that compares two arguments.", funcExpr);

    }

    protected Expression doMethod(Environment env, Expression self,
                               Expression funcExpr)
                         throws ExpressionException {

        return lexicographicPermute(env,
            (BasicListExpression) self, funcExpr);
    }
}
