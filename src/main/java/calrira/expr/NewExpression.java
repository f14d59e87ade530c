package calrira.expr;

import calrira.rewrite.Context;
import calrira.userclass.ConstructorException;

/**
 * Constructs a new object whose class is given by an expression (rather
 * than a plain class name, for which see NewExpression2), with a list of
 * constructor arguments.  The class expression must evaluate to a string or
 * be a symbol naming the class.
 */
public class NewExpression extends NonterminalExpression {

    /**
     * The operator name that getOperatorName reports for every constructor call node.
     */
    public final static String NAME = "new";


    /**
     * @param classExpr the expression giving the class of the new object.
     * @param args the constructor arguments.
     */
    public NewExpression(Expression classExpr, BasicListExpression args) {
        super(2);
        addChild(classExpr);
        addChild(args);
    }


    /**
     * Each evaluation builds a new object, so the node is never treated as constant.
     */
    public boolean isConstant() {
        return false;
    }


    /**
     * Finds the class name, evaluates the arguments and asks the object
     * manager to construct the object.
     *
     * @exception ConstructorException if no matching constructor exists.
     */
    public Expression evaluate(Environment env) throws ExpressionException {
        Expression classExpr = getArgument(0);
        String className;

        // The class expression is always evaluated, even when it is a symbol. A string result
        // wins. Otherwise a symbol's own name is used, whatever it evaluates to.
        Expression classValue = classExpr.evaluate(env);
        if (classValue instanceof StringValue)
            className = ((StringValue) classValue).getString();
        else if (classExpr instanceof SymbolExpression)
            className = ((SymbolExpression) classExpr).getSymbolName();
        else
            throw new ConversionException("new: the class must be given by a name, got " +
                                          env.format(classValue), this);

        // The arguments are evaluated only after the class name is settled, so a bad class
        // expression fails before any argument runs.
        Expression args = getArgument(1).evaluate(env);

        // A null result means the object manager found no constructor matching these arguments.
        Expression result = env.getObjectManager().dispatch(className, args, env);

        if (result == null)
            throw new ConstructorException("Could not construct object: " + className +
                                           env.format(args) +
                                           "\n  No matching constructor.", this);
        return result;
    }


    public boolean matches(Expression other, Context context, Environment env,
                           boolean undoBindings) {
        // Only the same node matches, so a pattern never binds to a constructor call by structure.
        return this == other;
    }


    public String getOperatorName() {
        return NAME;
    }
}
