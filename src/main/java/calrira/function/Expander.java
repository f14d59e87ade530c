package calrira.function;

import calrira.errors.ConformanceException;
import calrira.expr.AddExpression;
import calrira.expr.ArgumentIndexException;
import calrira.expr.BasicListExpression;
import calrira.expr.ConformanceExpressionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.MultiplyExpression;
import calrira.expr.NumericExpressionException;
import calrira.expr.NumericValue;
import calrira.expr.PowerExpression;
import calrira.expr.UnitExpression;
import calrira.errors.InvalidNumberException;
import calrira.interval.NumericException;
import calrira.units.UnitMath;
import calrira.units.UnitValue;

import java.util.Vector;

/**
 * Symbolic expansion: multiplies out products of sums, and powers of sums
 * with small positive integer exponents, into a sum of products.  For
 * example (a + b) (a - b) expands to a^2 - b^2 and (x + 1)^2 to
 * x^2 + 2 x + 1; like terms are combined as additions combine them.
 */
public class Expander {

    /** Powers of sums are multiplied out only up to this exponent. */
    private static final int MAX_EXPONENT = 64;

    private Expander() {
    }

    /**
     * Expands the product of expr and factor (expand[x] passes 1 as the
     * factor).
     *
     * @param expr the expression to expand.
     * @param factor a factor that multiplies every term of the expansion.
     * @param env the environment.
     * @return the expanded sum.
     */
    public static Expression expand(Expression expr, Expression factor, Environment env)
        throws ExpressionException {
        try {
            Vector<Expression> terms = multiply(terms(expr, env), terms(factor, env), env);
            if (terms.size() == 1)
                return terms.elementAt(0);
            BasicListExpression list = new BasicListExpression(terms.size());
            for (Expression term : terms)
                list.addChild(term);
            return AddExpression.combineTerms(list, env);
        } catch (ConformanceException ce) {
            throw new ConformanceExpressionException("Error when expanding:", ce, expr, env);
        } catch (NumericException ne) {
            throw new NumericExpressionException("Error when expanding: " + ne.getMessage(), expr);
        }
    }


    /**
     * Returns the additive terms of the expanded expression.
     */
    private static Vector<Expression> terms(Expression expr, Environment env)
        throws ArgumentIndexException, ConformanceException, NumericException {
        Vector<Expression> result = new Vector<Expression>();

        if (expr instanceof AddExpression) {
            for (int i = 0; i < expr.getArgumentCount(); i++)
                result.addAll(terms(expr.getArgument(i), env));
            return result;
        }

        if (expr instanceof MultiplyExpression) {
            result.addElement(NumericValue.ONE);
            for (int i = 0; i < expr.getArgumentCount(); i++)
                result = multiply(result, terms(expr.getArgument(i), env), env);
            return result;
        }

        if (expr instanceof PowerExpression) {
            int n = smallExponent(expr.getArgument(1));
            if (n > 1) {
                Vector<Expression> base = terms(expr.getArgument(0), env);
                if (base.size() > 1) {
                    result = base;
                    for (int i = 1; i < n; i++)
                        result = multiply(result, base, env);
                    return result;
                }
            }
        }

        result.addElement(expr);
        return result;
    }


    /**
     * Returns the exponent as an int if it is a dimensionless integer from 2
     * to MAX_EXPONENT, otherwise 0.
     */
    private static int smallExponent(Expression exponent) {
        if (!(exponent instanceof UnitExpression))
            return 0;
        UnitValue u = ((UnitExpression) exponent).getUnit();
        try {
            if (UnitMath.isDimensionless(u) && UnitMath.isInteger(u)) {
                int n = UnitMath.toInt(u);
                if (n >= 2 && n <= MAX_EXPONENT)
                    return n;
            }
        } catch (InvalidNumberException ine) {
            // Too big to multiply out.
        }
        return 0;
    }


    /**
     * Multiplies each term of a by each term of b.
     */
    private static Vector<Expression> multiply(Vector<Expression> a, Vector<Expression> b,
                                               Environment env)
        throws ArgumentIndexException, ConformanceException, NumericException {
        Vector<Expression> result = new Vector<Expression>(a.size() * b.size());
        for (Expression x : a)
            for (Expression y : b)
                result.addElement(MultiplyExpression.create(x, y, env));
        return result;
    }
}
