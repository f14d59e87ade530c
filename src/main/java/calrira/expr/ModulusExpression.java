package calrira.expr;

import calrira.interval.NumericMath;
import calrira.rewrite.Context;
import calrira.units.UnitMath;
import calrira.units.UnitValue;

/**
 * An expression which is the modulo as computed by the mod operator, e.g.
 * mod(9 deg,8 deg) will be 1 deg.
 *
 */
public class ModulusExpression extends CachedExpression implements OperatorExpression {

    /**
     * This is the string representing the name of the modulus operator.
     * This is "mod".
     */
    public final static String MOD_OPERATOR = "mod";

    /**
     * Creates a ModulusExpression with two child expressions.  This sets the
     * child count for the expression to 2 and enters the arguments.
     *
     * @param left  The left sub-expression
     * @param right The right sub-expression
     */
    public ModulusExpression(Expression left, Expression right) {
        // The children are added in order, so index 0 is the left operand and index 1 is the
        // right.
        super(2);
        addChild(left);
        addChild(right);
    }


    /**
     * Computes the unit value for this mod expression, using the arguments
     * left and right and the given environment for variable binding lookups.
     *
     * @param env The Environment to use for the evaluation
     * @return The resulting value
     */
    protected Expression evaluateUncached(Environment env) throws ExpressionException {
        // Both operands are evaluated before any type check, so an evaluation error in either
        // operand surfaces first.
        Expression resultL = getArgument(0).evaluate(env);
        Expression resultR = getArgument(1).evaluate(env);

        if ((resultL instanceof UnitExpression) &&
                (resultR instanceof UnitExpression)) {
            UnitValue left = ((UnitExpression)resultL).getUnit();
            UnitValue right = ((UnitExpression)resultR).getUnit();

            try {
                // Only conformal units reach the modulo, for example mod(9 deg, 8 deg) gives 1 deg
                // in the left operand's dimensions. Non-conformal units fall through to the
                // exception below.
                if (UnitMath.isConformal(left, right)) {

                    calrira.interval.Numeric newValue = NumericMath.modulo(
                                                          left.getUnitObject(), right.getUnitObject());

                    // Dimensionless results are returned as plain numbers.
                    if (UnitMath.isDimensionless(left)) {
                        // A dimensionless left operand gives a plain number instead of a unit
                        // value.
                        return NumericValue.of(newValue);
                    } else {
                        return UnitExpression2.fromValue(newValue, left.getDimensions());
                    }
                }
            }
            catch (calrira.interval.NumericException e) {
                // Any numeric failure from the modulo is reported as a conversion error that
                // carries its message.
                throw new ConversionException("Arguments to modulus must be conformal units:\n "+e, this);
            }
        }

        // All other cases unsupported.
        throw new ConversionException("Arguments to modulus must be conformal units.", this);
    }


    /**
     * Returns true if the parameter expression exactly matches this
     * expression, false otherwise.
     *
     * @param param the new expression to match against this expression.
     * @param rewriteContext A Context object containing the state of the
     *                   current match operation.
     * @param undoBindings if true, bindings made during the match are undone afterwards.
     * @return true if the match occurred.
     */
    public boolean matches(Expression param, Context rewriteContext,
                           Environment env, boolean undoBindings) {
        // The identity check is a shortcut before the child comparison.
        if (this == param) {
            return true;
        }
        
        if (param instanceof ModulusExpression) {
            return childrenEqual(param, rewriteContext, env, undoBindings);
        }
        return false;
    }


    /**
     * Returns the string representing the operator to get the modulus
     * of two arguments, "mod".
     *
     * @return "mod"
     * @see #MOD_OPERATOR
     */
	public String getOperatorName() {
        return MOD_OPERATOR;
    }

    /**
     * Returns the symbol used for output of this operator.
     * @return " mod "
     */
    public String getSymbol() {
        return " mod ";
    }

    /**
     * Returns the precedence level of this operator type.  Higher precedence
     * numbers means the operator binds more tightly.
     * @return the precedence level of this operator.
     */
    public int getPrecedence() {
        // Mod binds tighter than <=> (300), so "a mod b <=> c" groups as "(a mod b) <=> c".
        return 500;
    }

    /**
     * Defines how the operator associates if there are multiple uses of the
     * same operator in a row.  It
     * effects how the expression is parenthesized.  Left associative
     * is -1, non associative is 0, and right associative is 1.
     * @return -1 if the operator associates to the left, 0 if it doesn't need
     * inner parentheses, and 1 if it associates to the right.
     */
    public int getAssociativity() {
        return -1;
    }
}
