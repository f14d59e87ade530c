package calrira.function;

import calrira.expr.ArgumentIndexException;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

/**  This is an abstract base class to support functions with exactly four 
     arguments. */
public abstract class FourArgFunction extends BaseFunction {
    /** The number of required arguments -- four. */
    public FourArgFunction(boolean keywordsAllowed) {
        // Passes the required argument count to BaseFunction.
        super(4, keywordsAllowed);
    }


    /** Evaluate a four argument function, making sure that all of the 
        arguments are present. */

    public Expression evaluateFunction(Environment env, Expression arg) throws ExpressionException {
        // An ArgumentIndexException from a short argument list becomes a ConversionException, so
        // subclasses get all four arguments or are never called.
        Expression e[];
        try {
            e = new Expression[4];
            e[0] = arg.getArgument(0);
            e[1] = arg.getArgument(1);
            e[2] = arg.getArgument(2);
            e[3] = arg.getArgument(3);
        } catch (ArgumentIndexException aie) {
            throw new ConversionException("Bad child", arg);
        }

        return doFourArgs(env, e[0], e[1], e[2], e[3]);
    }

    /** This method, to be implemented by subclasses, does the actual work. 
        All arguments are guaranteed to exist. */
    protected abstract Expression doFourArgs(Environment env,
                                             Expression a0, Expression a1, 
                                             Expression a2, Expression a3)
        throws ExpressionException;
}
