package calrira.expr;

import java.util.Enumeration;
import calrira.rewrite.Context;

/**
 * An enumerating expression over a Java Enumeration.  Each element is turned
 * into an Expression by an ExpressionMaker as it is read.  The underlying
 * Enumeration can only be read once.
 */
public class EnumerationExpression extends TerminalExpression implements EnumerableExpression {

    private Enumeration enumeration;

    private ExpressionMaker factory;


    /**
     * @param enumeration the elements.
     * @param factory turns each element into an Expression.
     */
    public EnumerationExpression(Enumeration enumeration, ExpressionMaker factory) {
        this.enumeration = enumeration;
        this.factory = factory;
    }


    public ExpressionEnumerator getEnumeration(Environment env) {
        return new ExpressionEnumerator() {
            public Expression getNext(Environment env) throws ExpressionException {
                // A null enumeration acts as empty. Every enumerator shares the one Enumeration,
                // so after it is used up, all later reads return null.
                if (enumeration == null || !enumeration.hasMoreElements())
                    return null;
                Object next = enumeration.nextElement();
                // Without a factory each element must already be an Expression, or the cast throws
                // ClassCastException.
                return (factory == null) ? (Expression) next
                                         : factory.makeExpression(next, env);
            }

            // Nothing to release: the Enumeration is shared and cannot be reset.
            public void dispose() {
            }
        };
    }


    public Expression evaluate(Environment env) {
        return this;
    }


    public boolean isConstant() {
        // Not constant, since reading the elements consumes them.
        return false;
    }


    public boolean matches(Expression other, Context context, Environment env,
                           boolean undoBindings) {
        // Only the same instance matches, because two enumerations cannot be compared without
        // consuming them.
        return this == other;
    }


    public String getOperatorName() {
        return EnumerableExpression.NAME;
    }
}
