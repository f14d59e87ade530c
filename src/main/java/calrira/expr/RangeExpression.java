package calrira.expr;

import calrira.date.DateMath;
import calrira.date.DateValue;
import calrira.errors.InvalidNumberException;
import calrira.interval.IncomparableException;
import calrira.interval.Numeric;
import calrira.interval.NumericException;
import calrira.interval.NumericMath;
import calrira.units.UnitMath;
import calrira.units.UnitValue;

/**
 * A RangeExpression is an expression of two endpoints which by
 * default loops through all the values of an enumeration of integral
 * quantities between the two endpoints, inclusive.
 *
 */

public class RangeExpression extends NonterminalExpression implements EnumerableExpression {

	/**
	 * Creates a RangeExpression from the specified start and end
	 *
	 * @param start the starting expression for the range
	 * @param end the ending expression for the range
	 */
	public RangeExpression(Expression start, Expression end) {
		// Child 0 is the start and child 1 the end. A step, when present, is child 2.
		super(2);
		addChild(start);
		addChild(end);
	}

	/**
	 * Creates a RangeExpression for the specified range using the
	 * specified step.
	 *
	 * @param start the starting expression for the range
	 * @param end the ending expression for the range
	 * @param by the step expression
	 */
	public RangeExpression(Expression start, Expression end, Expression by) {
		super(3);
		addChild(start);
		addChild(end);
		addChild(by);
	}

	/**
	 * Returns an enumerator for this range.
	 *
	 * @param env the Environment in which to evaluate the start and end.
	 * @return the ExpressionEnumerator for the range.
	 * @exception ExpressionException if there's trouble evaluating the range.
	 */
	public ExpressionEnumerator getEnumeration(Environment env)
	    throws ExpressionException {

		// resolve re-evaluates the endpoints, so each call gets a fresh enumerator.
		return resolve(env).getEnumeration(env);
	}



	
	/** Evaluates the endpoints and creates the matching enumerator:
	 *  numeric endpoints give a numeric range, boolean endpoints a
	 *  boolean range, and date endpoints a date range.
	 */
	public EnumerableExpression resolve(Environment env) throws ExpressionException {

		Expression startExpr = getArgument(0).evaluate(env);
		Expression endExpr   = getArgument(1).evaluate(env);

		// A numeric range needs both endpoints to be UnitExpressions. Only otherwise are boolean
		// and then date bounds tried, and mixed types reach the error.
		if ((!(startExpr instanceof UnitExpression)) || (!(endExpr instanceof UnitExpression))) {
			// A boolean range ignores any step argument.
			if (startExpr instanceof Truthable && endExpr instanceof Truthable)
				return new BooleanRangeEnumerator(((Truthable)startExpr).isTrue(),
												  ((Truthable)endExpr).isTrue(),
												  env);


			if ((startExpr instanceof DateExpression2) && (endExpr instanceof DateExpression2)) {
				return createDateRange(((DateExpression2) startExpr).getDate(),
									   ((DateExpression2) endExpr).getDate(), env);
			}

			// Otherwise the types are unsupported
			throw new ConversionException("Bounds in range expression are of unsupported types: (" + env.format(startExpr) + ", " + env.format(endExpr) + ")", this);
		}

		return createNumericRange(startExpr, endExpr, env);
	}


	/** Make a new date range from two DateExpressions and a third argument 
	 * representing the step unit. */
	public EnumerableExpression createDateRange(calrira.date.DateValue startExpr, calrira.date.DateValue endExpr,
												Environment env) throws ExpressionException {
		// Dates have no default step, unlike numbers, which step by one.
		if(getArgumentCount() < 3) {
			throw new ConversionException("Range expression: if boundaries are dates, step must be specified.", this);
		}

		Expression stepExpr = getArgument(2).evaluate(env);

		if(!(stepExpr instanceof UnitExpression)) {
			throw new ConversionException("Step in range expression is not a unit.",  stepExpr);
		}

		UnitValue step = ((UnitExpression)stepExpr).getUnit();
		try {
			// The step's fitness for dates is not checked here. A step DateMath cannot add
			// surfaces later as a ConformanceException in getNext.
			return new DateRangeEnumerator(startExpr, endExpr, step);

		} catch (NumericException e) {
			throw new ConversionException("Expressions not valid in range operator: " + e,  
										  this);

		} catch (IncomparableException e) {
			throw new ConversionException("Expressions not valid in range operator: " + e,  
										  this);
		}
	}

	private EnumerableExpression createNumericRange(Expression startExpr, Expression endExpr, Environment env) throws ExpressionException {
		boolean hasStep = false;

		UnitValue start = ((UnitExpression)startExpr).getUnit();
		UnitValue end   = ((UnitExpression)endExpr).getUnit();

		UnitValue step;
		if(getArgumentCount() == 3) {
			hasStep = true;
			Expression stepExpr = getArgument(2).evaluate(env);

			if(!(stepExpr instanceof UnitExpression)) {
				throw new ConversionException("Step in range expression is not a unit.",  stepExpr);
			}

			step = ((UnitExpression)stepExpr).getUnit();
		}
		else {
			// The default step is dimensionless one, so endpoints with units need an explicit
			// conformal step.
			step = NumericValue.ONE;
		}


		// If the values fit in ints without overflowing, use the
		// integer enumerator.

		try {
			// Any value UnitMath.toInt rejects throws InvalidNumberException, and the range then
			// goes to the general enumerator.
			int i = UnitMath.toInt(start);
			int j = UnitMath.toInt(end);
			int k = 1;

			if(hasStep) { k = UnitMath.toInt(step); }

			// The enumerator adds the step after emitting each value, so end plus step must still
			// fit in an int. Otherwise the counter would wrap and never pass end. Example: end 10
			// and step 3 need 10 <= MAX_VALUE - 3; the range 1..10 then yields 1, 4, 7, 10 and
			// stops at 13. Neither subtraction can overflow for the sign of k it is used with.
			if((k>=0 && Integer.MAX_VALUE - k >= j) ||
			   (k<0 && Integer.MIN_VALUE - k <= j)) {
				return new IntegerRangeEnumerator(i, j, k);
			}
		} catch (InvalidNumberException e2) {
			// fall through to default Real implementation
		}

		// Otherwise use the general enumerator
		try {
			// Non-integral or out-of-range bounds are stepped with UnitValue arithmetic.
			return new RangeEnumerator(start, end, step);
		} catch (NumericException e) {
			throw new ConversionException("Expressions not valid in range operator: " + e,  
										  this);
		} catch (IncomparableException e) {
			throw new ConversionException("Expressions not valid in range operator: " + e,  
										  this);
		}
	}


	public boolean isConstant() {
		return false;
	}


	/**
	 * Test two expressions for this expression for semantic equivalence.
	 * @param e the other expression to test for identity
	 * @param env the Environment to evaluate the expressions in
	 * @return true if they're the same, false otherwise
	 */
	public boolean matches(Expression e, calrira.rewrite.Context context, Environment env, boolean undoBindings) {
		if (this == e) return true;

		if (e instanceof RangeExpression) {
			// Range expressions match structurally through their children. Any other type never
			// matches.
			return childrenEqual(e, context, env, undoBindings);
		}

		return false;
	}

	
	/**
	 * The operator name for this operator.
	 */
	public String getOperatorName() { return NAME; }

	public static final String NAME = "range";

	public static Expression create(Expression start, Expression end, Expression step, Environment env) {
		// A null step chooses the two-argument form, which steps by one.
		if (step == null)
			return new RangeExpression(start, end);
		else
			return new RangeExpression(start, end, step);
	}

	public Expression evaluate(Environment env) throws ExpressionException {
		// Evaluating yields an enumerator, not this expression.
		return resolve(env);
	}
	

	


	//=====================================================================
	/** This represents an enumeration of values between endpoints. */
	private static class RangeEnumerator extends TerminalExpression implements EnumerableExpression, ExpressionEnumerator {

		private UnitValue start;
		private UnitValue end;
		private UnitValue step;
		private boolean ascending;

		public RangeEnumerator(UnitValue start, UnitValue end, UnitValue step) 
			throws NumericException, IncomparableException {
			this.start = start;
			this.end = end;
			this.step = step;
			// Direction is fixed once from the step. A step isPositive rejects makes the range
			// count down.
			this.ascending = UnitMath.isPositive(step);
		}

		public ExpressionEnumerator getEnumeration(Environment env) throws ExpressionException {
			return this;
		}

		/**
		 * Gets the next element in the enumeration.
		 *
		 * @return the next value in the enumeration, or null if the
		 * enumeration has been exhausted.
		 */
		public Expression getNext(Environment env) throws ExpressionException {
			try {
				if(ascending) {
					// The end bound is inclusive, because only values past end are rejected.
					// Example: 1 to 2 by 0.5 gives 1, 1.5, 2.
					if(UnitMath.compareUnits(start,end)>0) {
						return null;
					}
				}
				else {
					if(UnitMath.compareUnits(start,end)<0) {
						return null;
					}
				}

				// The value is captured before start advances, so the first value returned is
				// start itself.
				UnitExpression ue = UnitExpression2.fromUnit(start);

				start = UnitMath.add(start, step);
				return ue;
            
			} catch (calrira.errors.ConformanceException e) {
				// The failure may come from comparing or from adding. Checking the endpoints
				// separates bad bounds from a bad step.
				if(!UnitMath.isConformal(start,end)) {
					throw new DimensionMismatchException("Expressions at endpoints not conformal in range operator.", e, this, env);
				}
				else {
					throw new DimensionMismatchException("Range operator endpoints are conformal, but require you to specify an conformal step.", e, this, env);
				}
			} catch (NumericException e) {
				throw new ConversionException("Expressions not valid in range operator: " + e,  
											  this);
			} catch (IncomparableException e) {
				throw new ConversionException("Expressions not valid in range operator: " + e,  
											  this);
			}
		}
  


		public void dispose() {
			start = null;
			end = null;
			step = null;
		}

		/** Returns "this", printing a warning. */
		public Expression evaluate(Environment env) {
			// This prints to standard output and returns this instead of failing.
			System.out.println("Evaluating RangeEnumerator... this is probably unexpected.");
			System.out.println("RangeEnumerator should be used in a context that expects an enumerating expression.");
			return this;
		}

		public boolean isConstant() {
			return false;
		}

		/**
		 * Test two expressions for this expression for semantic identity
		 * @param e the other expression to test for identity
		 * @param env the Environment to evaluate the expressions in
		 * @return true if they're the same, false otherwise
		 */
		public boolean matches(Expression e, calrira.rewrite.Context context, Environment env, boolean undoBindings) {
			return this == e;
		}

		public static final String NAME = "RangeEnumerator";

		public String getOperatorName() {
			return NAME; 
		}

	}
        

	
	//=====================================================================
	/** This represents an enumeration of dates between endpoints. */
	private static class DateRangeEnumerator extends TerminalExpression implements EnumerableExpression, ExpressionEnumerator {

		private DateValue start;
		private Numeric end;
		private UnitValue step;
		private boolean ascending;

		public DateRangeEnumerator(DateValue start, DateValue end, UnitValue step) 
			throws NumericException, IncomparableException {
			this.start = start;
			// Only the end's Julian number is kept. Each step compares start's Julian number
			// against it.
			this.end = end.getJulian();
			this.step = step;
			this.ascending = UnitMath.isPositive(step);
		}

		public ExpressionEnumerator getEnumeration(Environment env) throws ExpressionException {
			return this;
		}

		/**
		 * Gets the next element in the enumeration.
		 *
		 * @return the next value in the enumeration, or null if the
		 * enumeration has been exhausted.
		 */
		public Expression getNext(Environment env) throws ExpressionException {
			try {
				if(ascending) {
					if(NumericMath.compare(start.getJulian(), end)>0) {
						return null;
					}
				}
				else {
					if(NumericMath.compare(start.getJulian(), end)<0) {
						return null;
					}
				}

				DateExpression ue = new DateExpression(start);

				// Adding the step needs the unit manager. A step DateMath cannot add raises the
				// ConformanceException handled below.
				start = DateMath.add(start, step, env.getUnitManager());
				return ue;
            
			} catch (calrira.errors.ConformanceException e) {
				throw new DimensionMismatchException("Expressions not conformal in range operator.", e, this, env);
			} catch (NumericException e) {
				throw new ConversionException("Numeric error in range operator:\n " + e,
											  this);
			} catch (IncomparableException e) {
				throw new ConversionException("Invalid arguments to range operator:\n " + e,
											  this);
			}
		}
  


		public void dispose() {
			start = null;
			end = null;
			step = null;
		}

		/** Returns "this", printing a warning. */
		public Expression evaluate(Environment env) {
			System.out.println("Evaluating DateRangeEnumerator... this is probably unexpected.");
			System.out.println("DateRangeEnumerator should be used in a context that expects an enumerating expression.");
			return this;
		}

		public boolean isConstant() {
			return false;
		}

		/**
		 * Test two expressions for this expression for semantic identity
		 * @param e the other expression to test for identity
		 * @param env the Environment to evaluate the expressions in
		 * @return true if they're the same, false otherwise
		 */
		public boolean matches(Expression e, calrira.rewrite.Context context, Environment env, boolean undoBindings) {
			return this == e;
		}

		public static final String NAME = "DateRangeEnumerator";

		public String getOperatorName() {
			return NAME; 
		}

	}
        

	//=====================================================================
	/** This implements enumeration of a range of bounded integers. */
	private static class IntegerRangeEnumerator extends TerminalExpression implements EnumerableExpression, ExpressionEnumerator {
		
		private int current;
		private int end;
		private int step;
		private boolean ascending;
		
		public String getOperatorName() { return NAME; }
		public static final String NAME = "IntegerRangeEnumerator";
		

		public IntegerRangeEnumerator(int start, int end, int step) {
			this.current = start;
			this.end = end;
			this.step = step;
			// Only a strictly positive step counts upward.
			this.ascending = (step > 0);
		}
		

		/** Returns "this". */
		public ExpressionEnumerator getEnumeration(Environment e) throws ExpressionException {
			return this;
		}
	
		
		/**
		 * Gets the next element in the enumeration.
		 *
		 * @return the next value in the enumeration, or null if the
		 * enumeration has been exhausted.
		 */
		public NumericValue nextValue(Environment env) throws ExpressionException {
			if(ascending) {
				if(current > end)
					return null;

			} else {
				if(current < end)
					return null;
			}

			NumericValue nv = NumericValue.valueOf(current);

			// This cannot overflow, because createNumericRange admits only ranges where end plus
			// step fits in an int.
			current += step;

			return nv;
		}

		/**
		 * Gets the next element in the enumeration.
		 *
		 * @return the next value in the enumeration, or null if the
		 * enumeration has been exhausted.
		 */
		public Expression getNext(Environment env) throws ExpressionException {
			return nextValue(env);

		}
  
		/**
		 * Only primitives are held, so there is nothing to release.
		 */
		public void dispose() { }

		/** Returns "this", printing a warning. */
		public Expression evaluate(Environment env) {
			System.out.println("Evaluating IntegerRangeEnumerator... this is probably unexpected.");
			System.out.println("IntegerRangeEnumerator should be used in a context that expects an enumerating expression.");
			return this;
		}

		public boolean isConstant() { return false; }

		/**
		 * Test two expressions for this expression for semantic identity
		 * @param e the other expression to test for identity
		 * @param env the Environment to evaluate the expressions in
		 * @return true if they're the same, false otherwise
		 */
		public boolean matches(Expression e, calrira.rewrite.Context context, Environment env, boolean undoBindings) {
			return this == e;
		}

	}


	//====================================================================
	/** Enumerates one or two boolean values: the start, and the end
		if it differs from the start. */
	private static class BooleanRangeEnumerator extends TerminalExpression implements EnumerableExpression, ExpressionEnumerator {

		private int index;
		private boolean[] values;
		private int size;

		public BooleanRangeEnumerator(boolean start, boolean end, Environment e) {
			// Equal endpoints give one value; otherwise start comes first, then end. For example,
			// false to true yields false, true.
			if(start==end) {
				size = 1;
			}
			else {
				size = 2;
			}

			values = new boolean[size];

			values[0] = start;
			if(size==2) {
				values[1] = end;
			}

			index = 0;
		}


		/** Returns "this". */
		public ExpressionEnumerator getEnumeration(Environment e) throws ExpressionException {
			return this;
		}
	
		
		/**
		 * Gets the next element in the enumeration.
		 *
		 * @return the next value in the enumeration, or null if the
		 * enumeration has been exhausted.
		 */
		public Expression getNext(Environment env) throws ExpressionException {
			if(index==size) {
				return null;
			}

			// index advances after the read, so it equals size once every value has been returned.
			return BooleanExpression.valueOf(values[index++]);
		}
  
		public void dispose() {
			values = null;
		}

		/** Returns "this", printing a warning. */
		public Expression evaluate(Environment env) {
			System.out.println("Evaluating BooleanRangeEnumerator... this is probably unexpected.");
			System.out.println("BooleanRangeEnumerator should be used in a context that expects an enumerating expression.");
			return this;
		}

		public boolean isConstant() { return false; }

		/**
		 * Test two expressions for this expression for semantic identity
		 * @param e the other expression to test for identity
		 * @param env the Environment to evaluate the expressions in
		 * @return true if they're the same, false otherwise
		 */
		public boolean matches(Expression e, calrira.rewrite.Context context, Environment env, boolean undoBindings) {
			return this == e;
		}

		public String getOperatorName() { return NAME; }
		public static final String NAME = "BooleanRangeEnumerator";

	}

}
