package calrira.expr;

/** This is a class that represents a simple value with units, holding
 *  a numeric value and its dimensions.
 */


public final class UnitValue extends TerminalExpression implements UnitExpression, calrira.units.UnitValue {

	/** This is the magnitude of the unit value */
	private calrira.interval.Numeric unit;

	/** This is the dimensions of the magnitude */
	private calrira.units.Metadata definition;

	
	
	/**
     * Returns true; evaluate always returns itself.
     */
    public final boolean isConstant() {
		return true;
	}
	
	/**
	 * Returns itself.
	 *
	 * @param env is the Environment in which to evaluate the expression.
	 * @return itself
	 */
	public final Expression evaluate(Environment env) {
		return this;
	}

	/** Simple constructor from Numeric and Metadata object. */
	public UnitValue(calrira.interval.Numeric unit,
								calrira.units.Metadata definition) {

		this.unit = unit;
		this.definition = definition;
	}

	/** Return the single numeric object of the UnitValue */
	public final calrira.interval.Numeric getUnitObject() {
		return unit;
	}

	/** Return only the dimensions of the UnitValue (untyped) */
	public final calrira.units.Metadata getDimensions() {
		return definition;
	}

	/** Return the unit itself */
	public final calrira.units.UnitValue getUnit() {
		// This object already is the unit, so it returns itself.
		return this;
	}
	
	
	/** The hash code is that of the numeric value. */
	public int hashCode() {
		// Only the numeric part is hashed. Equal values always share an equal numeric, so this
		// agrees with equals.
		return unit.hashCode();
	}

	public boolean equals(Object o) {
		// Any UnitExpression can compare equal, not only another UnitValue.
		if (o instanceof UnitExpression) {
			calrira.units.UnitValue uv = ((UnitExpression) o).getUnit();

			// For comparisons, we need to check both the units and the 
			// dimensions.

			if (uv.getUnitObject().equals(unit) &&
				calrira.units.UnitMath.isConformal(this, uv))
				return true;
		}

		return false;
	}

	// From Expression interface
	public boolean matches(Expression e, calrira.rewrite.Context context, 
						   Environment env, boolean undoBindings) {
		// Matching ignores context and undoBindings, so it is plain value equality.
		return equals(e);
	}
		
	
	
	/**
     * Does nothing.
     */
	public void reset() {
	}


	public String getOperatorName() {
		 return "Unit";  
	}

}
