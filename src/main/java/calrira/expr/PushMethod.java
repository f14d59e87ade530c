package calrira.expr;

import calrira.function.InstanceFunction;

/**
 * An InstanceFunction that can be used as an object method to push a value onto
 * the array, incrementing the length and leading to a void expression.
 */
class PushMethod extends InstanceFunction {
    private final BasicListExpression.MethodTable table;

    PushMethod(BasicListExpression.MethodTable table, boolean optimized) throws ReadOnlyException {
        super(optimized);
        this.table = table;
    }

    protected Expression push(Environment env, BasicListExpression self,
                              Expression argument) throws ExpressionException {
        int argcount = self.getArgumentCount();
        // Writing at index size appends exactly one element without padding.
        self.setElement(argcount, argument, env);
        return VoidExpression.INSTANCE;
    }

    protected Expression doMethod(Environment env, Expression self,
                                  Expression argument)
                         throws ExpressionException {
        return push(env, (BasicListExpression) self, argument);
    }
}
