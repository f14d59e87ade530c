package calrira.units;

import calrira.errors.ConformanceException;
import calrira.errors.InvalidNumberException;
import calrira.interval.Constants;
import calrira.interval.CalriraRational;
import calrira.interval.IntegerValue;
import calrira.interval.Numeric;

/**
 * All exponent arithmetic walks from the highest index down. The first nonzero result sizes the
 * answer, so trailing zeros are dropped and a full cancellation gives NoExponents.ZERO.
 */
public class UnitFactory {

    public static Metadata add(Metadata x, Metadata y) {
	// The trivial cases.
	int xDegree = x.getDegree();
	// Degree -1 means no exponents, so the other operand is returned unchanged.
	if (xDegree < 0) return y;
	int yDegree = y.getDegree();
	if (yDegree < 0) return x;
	if (x.hasDenominators() || y.hasDenominators())
	    return addSlow(x, y);
	int maxDegree = Math.max(xDegree, yDegree);
	DenseExponents answer = null;
	// Example: [1, 0, 2] + [0, 0, -2] skips indices 2 and 1 and returns [1].
	for (int i = maxDegree; i >= 0; i--) {
	    int sum = x.getNumerator(i) + y.getNumerator(i);
	    if (sum == 0) continue;
	    if (answer == null) answer = new DenseExponents(i);
	    answer.setCoefficient(i, sum);
	}
	if (answer != null) return answer;
	else return NoExponents.ZERO;
    }

    /**
     * Denominators may come out shorter than numerators. Lower slots are pre-filled with 1, and
     * getDenominator reads 1 past the end.
     */
    private static Metadata addSlow(Metadata x, Metadata y) {
	int maxDegree = Math.max(x.getDegree(), y.getDegree());
	int[] numerators = null;
	int[] denominators = null;
	for (int i = maxDegree; i >= 0; i--) {
	    int xDenominator = x.getDenominator(i);
	    int yDenominator = y.getDenominator(i);
	    int sum;
	    int denominator;
	    if (xDenominator == 1 && yDenominator == 1) {
		sum = x.getNumerator(i) + y.getNumerator(i);
		denominator = 1;
	    } else {
		// Cross-multiplies and then reduces. Example: 1/2 + 1/3 gives 5/6, and 1/2 + 1/2 gives
		// 4/4, which reduces to 1 and is stored as a numerator only.
		int cross1 = x.getNumerator(i) * yDenominator;
		int cross2 = y.getNumerator(i) * xDenominator;
		sum = cross1 + cross2;
		denominator = xDenominator * yDenominator;
		int gcd = IntegerValue.gcd3(sum, denominator);
		sum /= gcd;
		denominator /= gcd;
	    }
	    if (sum == 0) continue;
	    if (numerators == null) numerators = new int[i + 1];
	    numerators[i] = sum;
	    if (denominator == 1) continue;
	    if (denominators == null) {
		denominators = new int[i + 1];
		for (int j = 0; j < i; j++) denominators[j] = 1;
	    }
	    denominators[i] = denominator;
	}
	if (numerators == null) return NoExponents.ZERO;
	if (denominators == null) return new DenseExponents(numerators);
	else return new RationalExponents(numerators, denominators);
    }

    public static Metadata subtract(Metadata x, Metadata y) {
	// The same instance always cancels to no exponents.
	if (x == y) return NoExponents.ZERO;
	int yDegree = y.getDegree();
	if (yDegree < 0) return x;
	int xDegree = x.getDegree();
	// Empty minus y is y negated.
	if (xDegree < 0) return UnitFactory.powerInt(y, -1);
	if (x.hasDenominators() || y.hasDenominators())
	    return subtractSlow(x, y);
	int maxDegree = Math.max(xDegree, yDegree);
	DenseExponents answer = null;
	for (int i = maxDegree; i >= 0; i--) {
	    int sum = x.getNumerator(i) - y.getNumerator(i);
	    if (sum == 0) continue;
	    if (answer == null) answer = new DenseExponents(i);
	    answer.setCoefficient(i, sum);
	}
	if (answer != null) return answer;
	else return NoExponents.ZERO;
    }

    private static Metadata subtractSlow(Metadata x, Metadata y) {
	int xDegree = x.getDegree();
	if (xDegree < 0) return y;
	int yDegree = y.getDegree();
	if (yDegree < 0) return x;
	int maxDegree = Math.max(xDegree, yDegree);
	int[] numerators = null;
	int[] denominators = null;
	for (int i = maxDegree; i >= 0; i--) {
	    int a = x.getNumerator(i);
	    int b = y.getNumerator(i);
	    int xDenominator = x.getDenominator(i);
	    int yDenominator = y.getDenominator(i);
	    int sum;
	    int denominator;
	    if (xDenominator == 1 && yDenominator == 1) {
		sum = x.getNumerator(i) - y.getNumerator(i);
		denominator = 1;
	    } else {
		int cross1 = a * yDenominator;
		int cross2 = b * xDenominator;
		sum = cross1 - cross2;
		denominator = xDenominator * yDenominator;
		int gcd = IntegerValue.gcd3(sum, denominator);
		sum /= gcd;
		denominator /= gcd;
	    }
	    if (sum == 0) continue;
	    if (numerators == null) numerators = new int[i + 1];
	    numerators[i] = sum;
	    if (denominator == 1) continue;
	    if (denominators == null) {
		denominators = new int[i + 1];
		for (int j = 0; j < i; j++) denominators[j] = 1;
	    }
	    denominators[i] = denominator;
	}
	if (numerators == null) return NoExponents.ZERO;
	if (denominators == null) return new DenseExponents(numerators);
	else return new RationalExponents(numerators, denominators);
    }

    /**
     * Example: [1, 0, -2] raised to 3 gives [3, 0, -6]. A power of 0 gives NoExponents.ZERO.
     */
    public static Metadata powerInt(Metadata x, int y) {
	if (y == 1) return x;
	if (y == 0) return NoExponents.ZERO;
	if (x.hasDenominators()) return powerRational(x, y, 1);
	DenseExponents answer = null;
	int degree = x.getDegree();
	if (degree < 0) return x;
	for (int i = degree; i >= 0; i--) {
	    int xCoefficient = x.getNumerator(i);
	    if (xCoefficient == 0) continue;
	    if (answer == null) answer = new DenseExponents(i);
	    answer.setCoefficient(i, xCoefficient * y);
	}
	if (answer != null) return answer;
	else return NoExponents.ZERO;
    }

    /**
     * An integer held in an int is used as an int power. Any other value must be a
     * CalriraRational. Parts too large for an int become a
     * ConformanceException.
     */
    public static Metadata powerByValue(Metadata x, Numeric value) throws ConformanceException {
	if (x.getDegree() < 0) return x;
	if (value.isIntegerConstant()) return powerInt(x, ((Constants) value).intValue());
	if (!value.isRational()) throw new ConformanceException("Could not raise units to power " + value + ".  Only integers and rational numbers are allowed in exponents of units.", x);
	try {
	    return powerRational(x, ((CalriraRational) value).getNumerator().intValue(), ((CalriraRational) value).getDenominator().intValue());
	} catch (InvalidNumberException e) {
	    throw new ConformanceException("Numerator or denominator was not a reasonably-sized integer when raising to power " + value, x);
	}
    }

    /**
     * Each exponent a/b becomes (a*n)/(b*d), reduced. Example: exponent 2 raised to 1/2 gives 2/2,
     * which reduces to 1 with no denominator.
     */
    public static Metadata powerRational(Metadata x, int n, int d) {
	int degree = x.getDegree();
	if (degree < 0) return x;
	int[] numerators = null;
	int[] denominators = null;
	for (int i = degree; i >= 0; i--) {
	    int value = x.getNumerator(i);
	    if (value == 0) continue;
	    value *= n;
	    if (numerators == null) numerators = new int[i + 1];
	    int denominator = x.getDenominator(i) * d;
	    if (denominator != 1) {
		int gcd = IntegerValue.gcd3(value, denominator);
		value /= gcd;
		denominator /= gcd;
		if (denominator != 1) {
		    if (denominators == null) {
			denominators = new int[i + 1];
			for (int j = 0; j < i; j++) denominators[j] = 1;
		    }
		    denominators[i] = denominator;
		}
	    }
	    numerators[i] = value;
	}
	if (numerators == null) return NoExponents.ZERO;
	if (denominators == null) return new DenseExponents(numerators);
	return new RationalExponents(numerators, denominators);
    }

    /**
     * Slots past an operand's degree read 0/1, so trailing zeros do not affect equality.
     * Denominators are compared as stored, so 2/4 and 1/2 differ unless both are reduced.
     */
    public static boolean isEqual(Metadata x, Metadata y) {
	// Trivial
	if (x == y) return true;
	int maxIndex = Math.max(x.getDegree(), y.getDegree());
	if (!x.hasDenominators() && !y.hasDenominators())
	    for (int i = 0; i <= maxIndex; i++) {
		if (x.getNumerator(i) != y.getNumerator(i)) return false;
	    }
	else
	    for (int i = 0; i <= maxIndex; i++) {
		if (x.getNumerator(i) != y.getNumerator(i) ||
		    x.getDenominator(i) != y.getDenominator(i))
		    return false;
	    }
	return true;
    }

    /**
     * Takes names by exponent index and skips zero exponents and unnamed slots. Example: [1, 0,
     * -2] gives "m s^-2", and 1/2 prints as "^(1/2)".
     */
    public static String formatSingular(Metadata unit, UnitRegistry registry) {
	int degree = unit.getDegree();
	StringBuffer answer = new StringBuffer();
	for (int i = 0; i <= degree; i++) {
	    int coefficient = unit.getNumerator(i);
	    if (coefficient == 0) continue;
	    int denominator = unit.getDenominator(i);
	    Dimension name = registry.getUnitNameAt(i);
	    if (name == null) continue;
	    if (answer.length() > 0) answer.append(" ");
	    answer.append(name.getSingular());
	    if (coefficient == 1 && denominator == 1) continue;
	    if (denominator != 1) answer.append("^(" + coefficient + "/" + denominator + ")");
	    else answer.append("^" + coefficient);
	}
	return new String(answer);
    }

    public static String formatPlural(Metadata unit, UnitRegistry registry) {
	int degree = unit.getDegree();
	StringBuffer answer = new StringBuffer();
	for (int i = 0; i <= degree; i++) {
	    int coefficient = unit.getNumerator(i);
	    if (coefficient == 0) continue;
	    Dimension name = registry.getUnitNameAt(i);
	    if (name == null) continue;
	    if (answer.length() > 0) answer.append(" ");
	    answer.append(name.getPlural());
	    int denominator = unit.getDenominator(i);
	    if (coefficient == 1 && denominator == 1) continue;
	    if (denominator != 1) answer.append("^(" + coefficient + "/" + denominator + ")");
	    else answer.append("^" + coefficient);
	}
	return new String(answer);
    }

    /**
     * Orders lexicographically from index 0, comparing fractions by cross-multiplication. This
     * orders correctly only while denominators are positive. DefaultDimensionRegistry sorts by it.
     */
    public static int compare(Metadata x, Metadata y) {
	int maxIndex = Math.max(x.getDegree(), y.getDegree());
	for (int i = 0; i <= maxIndex; i++) {
	    int a = x.getNumerator(i);
	    int b = y.getNumerator(i);
	    int aDen = x.getDenominator(i);
	    int bDen = y.getDenominator(i);
	    int lhs = a * bDen;
	    int rhs = b * aDen;
	    if (lhs < rhs) return -1;
	    if (lhs > rhs) return 1;
	}
	return 0;
    }

    public static boolean isDimensionless(Metadata x) {
	return UnitFactory.isEqual(x, NoExponents.ZERO);
    }

    /**
     * Returns the only index with a nonzero numerator, or -1 when there is none or more than one.
     */
    public static int getSoleIndex(Metadata x) {
	int maxIndex = x.getDegree();
	int answer = -1;
	for (int i = 0; i <= maxIndex; i++) {
	    if (x.getNumerator(i) != 0) {
		if (answer < 0)
		    answer = i;
		else
		    return -1;
	    }
	}
	return answer;
    }

    /**
     * Exponents of a product: the exponents of x and y added. The same as add.
     */
    public static Metadata multiply(Metadata x, Metadata y) {
	return add(x, y);
    }

    /**
     * Exponents of a quotient: the exponents of y subtracted from those of x. The same as
     * subtract.
     */
    public static Metadata divide(Metadata x, Metadata y) {
	return subtract(x, y);
    }

    /**
     * The exponents of x divided by y, as in divide. Example: combine(NoExponents.ZERO, m s^-1)
     * gives m^-1 s, the unit that would cancel the second one.
     */
    public static Metadata combine(Metadata x, Metadata y) {
	return subtract(x, y);
    }

    /**
     * The exponents of x divided by y, as in divide.
     */
    public static Metadata divideDimensions(Metadata x, Metadata y) {
	return subtract(x, y);
    }

    /**
     * Joins two exponent sets into the exponents of their product, as in multiply.
     */
    public static Metadata create(Metadata x, Metadata y) {
	return add(x, y);
    }

    /**
     * Each exponent multiplied by y, as in powerInt.
     */
    public static Metadata power(Metadata x, int y) {
	return powerInt(x, y);
    }

    /**
     * Each exponent multiplied by n/d, as in powerRational.
     */
    public static Metadata power(Metadata x, int n, int d) {
	return powerRational(x, n, d);
    }

    /**
     * Each exponent multiplied by a numeric power, as in powerByValue.
     */
    public static Metadata power(Metadata x, Numeric value) throws ConformanceException {
	return powerByValue(x, value);
    }

    /**
     * True when both exponent sets describe the same dimensions, as in isEqual.
     */
    public static boolean isSameDimension(Metadata x, Metadata y) {
	return isEqual(x, y);
    }

    /**
     * True when x has exactly the dimensions of the dimension list, as in isEqual.
     */
    public static boolean hasDimensions(Metadata x, Metadata dimensionList) {
	return isEqual(x, dimensionList);
    }

    /**
     * The names of the base units with their exponents, as in formatPlural, which reads the unit
     * name of each base dimension (formatSingular reads the dimension names). Example: [1, 0, -2]
     * gives "m s^-2". A dimensionless set gives the empty string.
     */
    public static String formatDimensions(Metadata unit, UnitRegistry registry) {
	return formatPlural(unit, registry);
    }

    /**
     * A value with the given number and exponents, as in UnitValueFactory.create.
     */
    public static UnitValue construct(Numeric value, Metadata exponents) {
	return UnitValueFactory.create(value, exponents);
    }

    /**
     * A dimensionless value holding the number.
     */
    public static UnitValue fromNumeric(Numeric value) {
	return UnitValueFactory.create(value, NoExponents.ZERO);
    }

    /**
     * A dimensionless value holding the integer.
     */
    public static UnitValue fromInt(int i) {
	return UnitValue2.valueOf(i);
    }

    /** The dimensionless zero. */
    public static final UnitValue ZERO = UnitValue2.ZERO;

    /** The dimensionless one. */
    public static final UnitValue ONE = UnitValue2.ONE;
}
