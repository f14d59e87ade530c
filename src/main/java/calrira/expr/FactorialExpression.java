package calrira.expr;

import calrira.errors.InvalidNumberException;
import calrira.function.BuiltinFunctions;
import calrira.function.GrayCodeCache;

/**
 * A FactorialExpression is an one-argument expression
 *
 *
 */

public class FactorialExpression extends CachedExpression implements OperatorExpression {

	/**
	 * Creates a factorial for the single argument
	 *
	 */

	public FactorialExpression(Expression e) {
		super(1);
		addChild(e);
	}


	protected Expression evaluateUncached(Environment env) 
		throws ExpressionException {
		Expression arg;

		try {
		    arg = getArgument(0).evaluate(env);
			
			// Outside symbolic mode an undefined symbol only prints a warning, and evaluation
			// continues.
			if (arg instanceof SymbolExpression &&  ! env.getSymbolicMode()) {
				env.outputln("Warning: undefined symbol \"" + ((SymbolExpression)arg).getSymbolName() + "\".");
			}
			
		} catch (ArgumentIndexException aie) {
			throw new ConversionException("FactorialExpression: trouble getting child", 
									 this);
		}

		// Only UnitExpression arguments are computed. Anything else returns this expression with
		// its original, unevaluated child.
		if (arg instanceof UnitExpression) {
			try {
				int i = BuiltinFunctions.toInt(arg);
				// This is thrown inside the try, but the InvalidNumberException handler does not
				// catch it. The message with the negative value therefore reaches the caller.
				if(i < 0) {
					throw new ConversionException("Argument to factorial must be a dimensionless, non-negative integer.  Argument was " + i, arg);
				}

				// The result comes from GrayCodeCache.getCode for the converted integer.
				return NumericValue.of(GrayCodeCache.getCode(i));
			} catch (InvalidNumberException e) {
				throw new ConversionException("Argument to factorial must be a dimensionless, non-negative integer",
											  arg);
			}
		} else
			// Leave symbolic
			return this;
    }


	/**
	 * For identifying this operator as a unary, postfix expression
	 * when printing.
	 */
	public String getSymbol() { return "!"; }

	/** The order of operations */
	public int getPrecedence() { return 2000; }

	/** Operates on the operand to the left */
	public int getAssociativity() { return -1; }

	/**
	 * Test two expressions for this expression for semantic equivalence.
	 * @param e the other expression to test for equivalence
	 * @param context the list of expressions bound equivalence identifiers
	 * @param env the Environment to evaluate the expressions in
	 * @param undoBindings if true, bindings made during the match are undone afterwards.
	 * @return true if they're the same, false otherwise
	 */
	public boolean matches(Expression e, calrira.rewrite.Context context, Environment env, boolean undoBindings) {
		if(this==e) {
			return true;
		}

		if(e instanceof FactorialExpression) {
			return childrenEqual(e, context, env, undoBindings);
		}

		return false;
	}

	/**
	 * The operator name for this operator.
	 */
	public String getOperatorName() { return NAME; }

	public static final String NAME = "Factorial";
}
