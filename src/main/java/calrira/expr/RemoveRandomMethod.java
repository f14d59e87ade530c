/*
 * Implements list.removeRandom[]. It picks an index with BuiltinFunctions.nextBoundedInt, bounded
 * by the list size, then removes the element there and returns it.
 */
package calrira.expr;

import calrira.function.BuiltinFunctions;
import calrira.function.UnaryMethod;

/**
 * A UnaryMethod that does a removeRandom on an array.
 * Here's how it works:
 * <pre>
 * a = [13,15,29,32]
 * a.removeRandom[]
 * 29
 * a
 * [13,15,32]
 * </pre>
 */
class RemoveRandomMethod extends UnaryMethod {
    private final BasicListExpression.MethodTable table;

    RemoveRandomMethod(BasicListExpression.MethodTable table, boolean optimized) throws ArgumentIndexException {
        super(optimized);
        this.table = table;
    }

    protected Expression removeRandom(Environment env, BasicListExpression self) throws ExpressionException {

        int argCount = self.getArgumentCount();
        // An empty list is not an error here. It prints a message through env and returns
        // VoidExpression.INSTANCE, so the list is left unchanged.
        if (argCount == 0) {
            env.outputln("Error.  Doing removeRandom from an empty list.");
            return VoidExpression.INSTANCE;
        }

        int idx = BuiltinFunctions.nextBoundedInt(argCount);
        // The element is read before removeElement shifts the later elements down over its slot.
        Expression result = self.getArgument(idx);
        self.removeElement(idx);

        return result;
    }

    protected Expression doMethod(Environment env,
                               Object self)
                         throws ExpressionException {
        return removeRandom(env, (BasicListExpression) self);
    }
}
