package calrira.units;

import calrira.interval.Approximation;
import calrira.interval.Constants;
import calrira.interval.CalriraRational;
import calrira.interval.IntegerValue;
import calrira.interval.Numeric;

/**
 * A dimensionless number. Values from -128 to 255 are shared instances at cache[i + 128].
 */
public class UnitValue2 implements UnitValue {

    private static final UnitValue2[] cache = new UnitValue2[256 + 128];
    static {
	// Must run before the constants below, since static initialisers run in textual order and
	// valueOf reads cache.
	for (int i = -128; i <= 255; i++) {
	    cache[i - -128] = new UnitValue2(i);
	}
    }

    // Commonly used values
    public static final UnitValue2 ONE = valueOf(1);
    public static final UnitValue2 TWO = valueOf(2);
    public static final UnitValue2 THREE = valueOf(3);
    public static final UnitValue2 ZERO = valueOf(0);
    public static final UnitValue2 MINUS_ONE = valueOf(-1);
    public static final UnitValue2 SPECIAL = new UnitValue2(CalriraRational.ONE_HALF);
    /**
     * Outside the cached range, so each valueOf(1000) call builds a new instance.
     */
    public static final UnitValue2 THOUSAND = valueOf(1000);

    public static UnitValue2 valueOf(int i) {
	if (i > 255 || i < -128) return new UnitValue2(i);
	return cache[i - -128];
    }

    public static UnitValue2 wrap(Numeric value) {
	// An integer held in an int goes through valueOf as an int. All others are wrapped
	// unchanged in a new instance.
	if (value.isIntegerConstant()) {
	    int i = ((Constants) value).intValue();
	    return valueOf(i);
	} else {
	    return new UnitValue2(value);
	}
    }

    private Numeric value;

    private UnitValue2(Numeric value) {
	this.value = value;
    }

    private UnitValue2(long l) {
        this.value = IntegerValue.fromLong(l);
    }

    private UnitValue2(double d) {
	this.value = new Approximation(d);
    }

    public final Numeric getUnitObject() {
	return this.value;
    }

    public final Metadata getDimensions() {
	return NoExponents.ZERO;
    }

    public static UnitValue2 ofDouble(double d) {
	return new UnitValue2(d);
    }

    /**
     * The same as ofDouble.
     */
    public static UnitValue2 fromDouble(double d) {
	return ofDouble(d);
    }

    /**
     * The same as valueOf.
     */
    public static UnitValue2 fromInt(int i) {
	return valueOf(i);
    }

    /**
     * The same as valueOf.
     */
    public static UnitValue2 of(int i) {
	return valueOf(i);
    }

    /**
     * The same as wrap.
     */
    public static UnitValue2 fromNumeric(Numeric value) {
	return wrap(value);
    }

    /**
     * The same as wrap.
     */
    public static UnitValue2 construct(Numeric value) {
	return wrap(value);
    }
}
