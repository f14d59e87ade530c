package calrira.function;

import calrira.expr.ArgumentIndexException;
import calrira.expr.ArrayExpression;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.NullValue;
import calrira.expr.StringValue;
import calrira.rewrite.TransformationManager;

/**
 * Simplifies an expression with the transformation rules: the rules of the
 * current group, of a named group, or of a list of named groups.
 */
public class Simplifier {

    private Simplifier() {
    }

    /**
     * Simplifies expr with the transformation rules.
     *
     * @param expr the expression to simplify.
     * @param groups null (NullValue) for the current rule group, a string
     *   naming a group, or a list of group names.
     * @param env the environment.
     */
    public static Expression simplify(Expression expr, Expression groups, Environment env)
        throws ExpressionException {
        env.getSecurityHelper().checkTransformExpression();
        TransformationManager rules = env.getTransformationRuleManager();
        try {
            if (groups == null || groups instanceof NullValue)
                return rules.applyCurrentGroup(expr, false, false, env);
            if (groups instanceof StringValue)
                return rules.applyGroup(expr, ((StringValue) groups).getString(), false, false, env);
            if (groups instanceof ArrayExpression)
                return rules.applyGroups(expr, (ArrayExpression) groups, false, false, env);
        } catch (ArgumentIndexException aie) {
            throw new ConversionException("simplify: " + aie.getMessage(), expr);
        }
        throw new ConversionException("The rules to simplify with must be a group name or a list of group names.",
                                      groups);
    }
}
