package calrira.expr;

import calrira.function.InstanceFunction;

/**
 * An InstanceFunction that can be used as an object method to append an array to
 * this array, incrementing the length by the length of the given array.
 * Returns this array.
 */
class PushAllMethod extends InstanceFunction {
    private final BasicListExpression.MethodTable table;

    PushAllMethod(BasicListExpression.MethodTable table, boolean optimized) throws ExpressionException {
        super(optimized);
        this.table = table;
    }

    protected Expression pushAll(Environment env, BasicListExpression self,
                              Expression argument) throws ExpressionException {
        // Modifies self in place and returns the same list, so calls can be chained.
        ArrayUtils.append2(self, argument, env);

        return self;
    }

    protected Expression doMethod(Environment env, Expression self,
                                  Expression argument)
                        throws ExpressionException {
        return pushAll(env, (BasicListExpression) self, argument);
    }
}
