package calrira.expr;

import calrira.interval.ComplexMath;
import calrira.interval.Constants;
import calrira.interval.IntegerValue;
import calrira.interval.Approximation;
import calrira.interval.BigConstants;
import calrira.interval.Numeric;
import calrira.rewrite.Context;
import calrira.interval.NumericMath;
import calrira.units.Metadata;
import calrira.units.NoExponents;
import calrira.units.UnitMath;
import calrira.units.UnitValue;
import java.math.BigInteger;

/**
 * This represents a dimensionless numeric value.
 */
public final class NumericValue extends TerminalExpression
                                implements UnitExpression, UnitValue {

    private Numeric value; // The numeric value


    /**
     * There are 384 slots, one for each value from -128 to 255 inclusive.
     */
    private static final NumericValue[] CACHE = new NumericValue[384];

    // Pre-allocate the values from -128 to 255.
    static {
        for (int i=-128; i<=255; i++) {
            // Value i is stored at index i + 128.
            CACHE[i - -128] = new NumericValue(i);
        }
    }

    /**
     * Index 128 + n holds n. Sharing these instances is what lets other code compare against ONE
     * or MINUS_ONE with ==.
     */
    public static final NumericValue THREE = CACHE[131];
    public static final NumericValue TWO = CACHE[130];
    public static final NumericValue ONE = CACHE[129];
    public static final NumericValue ZERO = CACHE[128];
    public static final NumericValue MINUS_ONE = CACHE[127];

    public static final NumericValue SPECIAL_LOW = new NumericValue(NumericMath.ONE_HALF);
    public static final NumericValue SPECIAL_HIGH = new NumericValue(ComplexMath.DEFAULT_COMPLEX);


    public static NumericValue valueOf(int i) {
        // Values outside the cached range always get a new instance.
        if (i > 255 || i < -128)
            return new NumericValue(i);

        return CACHE[i - -128];
    }

    public static NumericValue of(Integer i) { return valueOf((int) i); }

    /** An int or long is an exact integer (without these, of(float) would take it). */
    public static NumericValue of(int i) { return valueOf(i); }

    public static NumericValue of(long i) { return of(Long.valueOf(i)); }

    private NumericValue(int i) {
        value = Constants.of(i);
    }

    private NumericValue(Integer i) {
        value = Constants.of(i);
    }


    public static NumericValue of(Long i) {
        long longVal = (long) i;
        int intVal = (int) longVal;
        // A long that fits in an int goes through the cache.
        if (intVal == longVal)
            return valueOf(intVal);
        else
            return new NumericValue(IntegerValue.of(longVal));
    }

    private NumericValue(Long i) {
        value = IntegerValue.of(i.longValue());
    }

    public static NumericValue of(BigInteger bi) {
        // Only values outside the int range skip the cache.
        if (bi.compareTo(BigConstants.MAX_INT) > 0 ||
            bi.compareTo(BigConstants.MIN_INT) < 0)
            return new NumericValue(bi);
        else
            return valueOf(bi.intValue());
    }

    private NumericValue(BigInteger i) { value = IntegerValue.of(i); }


    private NumericValue(double d) {
        value = new Approximation(d);
    }

    public static NumericValue of(double d) {
        return new NumericValue(d);
    }

    public static NumericValue of(Double d) {
        return new NumericValue(d);
    }

    private NumericValue(Double d) {
        value = new Approximation(d.doubleValue());
    }



    public static NumericValue of(float f) {
        return new NumericValue(f);
    }

    public static NumericValue of(Float f) {
        return new NumericValue(f);
    }

    private NumericValue(Float f) {
        value = new Approximation(f.floatValue());
    }



    private NumericValue(Approximation value) {
        this.value = value;
    }

    public static NumericValue of(Numeric value) {
        // Int values are taken from the cache, so equal small numbers share one instance.
        if (value.isInt())
            return valueOf(((Constants) value).intValue());

        return new NumericValue(value);
    }

    private NumericValue(Numeric value) {
        this.value = value;
    }



    /** Constant value-- will always result in the same number.
     *
     * @return  True since the value is constant.
     */
    public final boolean isConstant() {
        return true;
    }


    /** Evaluate the expression (immediate access)
     *
     * @param   environment The environment to use when evaluating the
     *              expression.  This is irrelevant right now.
     * @return  This value.
     */
    public final Expression evaluate(Environment environment) {
        return this;
    }


    /**
     * Return the numeric value.
     */
    public final Numeric getUnitObject() {
        return value;
    }


    /**
     * Return the dimensions of a pure number.
     */
    public final Metadata getDimensions() {
        return NoExponents.ZERO;
    }


    /**
     * Return a UnitValue reference to this numeric value.
     */
    public final UnitValue getUnit() {
        return this;
    }


    /**
     * Return a hash code for this object to save it in a Hashtable.  The
     * hash code should be consistent with equals().
     *
     * @return  The hash code for this object
     */
    public int hashCode() {
        // Only the number is hashed, which agrees with equals, since equal objects must have equal
        // numbers.
        return value.hashCode();
    }


    /**
     * Return true if the other object is a UnitExpression whose unit has
     * an equal numeric value and is conformal with this one.
     *
     * @param   unitCompare The unit to check
     * @return  True if this unit matches
     */
    public boolean equals(Object unitCompare) {

        UnitValue u2;

        if (!(unitCompare instanceof UnitExpression))
            return false;

        u2 = ((UnitExpression) unitCompare).getUnit();

        // Equality needs both an equal numeric value and conformal dimensions.
        return (u2.getUnitObject().equals(value) &&
                UnitMath.isConformal(this, u2));
    }


    /**
     * A number matches only an equal value.
     */
    public boolean matches(Expression object, Context context, Environment env, boolean undoBindings) {
        return equals(object);
    }


    /** Return the operator name-- this is provided only for debugging
     */
    public String getOperatorName() { return "Unit"; }

    public void reset() {
        // Nothing to do
    }

}
