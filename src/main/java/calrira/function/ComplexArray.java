package calrira.function;

import calrira.expr.ArgumentIndexException;
import calrira.expr.ArrayEnumerator;
import calrira.expr.ArrayExpression;
import calrira.expr.ArrayUtils;
import calrira.expr.BasicListExpression;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionEnumerator;
import calrira.expr.ExpressionException;
import calrira.expr.ReadOnlyException;
import calrira.expr.UnitExpression;
import calrira.expr.UnitExpression2;
import calrira.interval.Complex;
import calrira.interval.Numeric;
import calrira.interval.NumericException;
import calrira.rewrite.Context;
import calrira.units.Metadata;
import calrira.units.UnitValue;
import calrira.units.UnitValueFactory;

/**
 * A one-dimensional array of complex numbers, held as two arrays of doubles
 * (real and imaginary parts, or magnitude and phase after toMagnitudePhase).
 * It is one row of a ComplexArray2D and the working form of the Fourier
 * transforms.  As an array expression its elements are values with the
 * dimensions the row carries (dimensionless unless set by mapRow).
 */
public class ComplexArray implements ArrayExpression {

	/** Real parts (or magnitudes). */
	private double[] real;

	/** Imaginary parts (or phases). */
	private double[] imaginary;

	/** The dimensions of the elements as values; null for dimensionless. */
	private Metadata dimensions = null;

	/** Creates an array of the given length, filled with zeros. */
	public ComplexArray(int length) {
		// Java zero-fills new double arrays; a negative length throws NegativeArraySizeException.
		real = new double[length];
		imaginary = new double[length];
	}

	/**
	 * Creates an array from a list of numbers (which may be complex).  The
	 * dimensions of the elements are dropped.
	 *
	 * @throws ConversionException if an element is not a number.
	 */
	public ComplexArray(ArrayExpression a) throws ArgumentIndexException, ConversionException, NumericException {
		// Allocates first, so real.length equals the list's length for the loop below.
		this(a.getArgumentCount());
		for (int i = 0; i < real.length; i++)
			setQuantity(i, BuiltinFunctions.requireUnit(a.getArgument(i)));
	}

	/**
	 * Creates a copy of other with the given length: elements that fit are
	 * copied and new ones are zero.
	 */
	public ComplexArray(ComplexArray other, int length) {
		this(length);
		// Truncates or pads: copying 3 elements into length 5 leaves the last two zero.
		int copy = Math.min(length, other.getLength());
		System.arraycopy(other.real, 0, real, 0, copy);
		System.arraycopy(other.imaginary, 0, imaginary, 0, copy);
		// Dimensions carry over, so the transforms below keep the row's dimensions.
		dimensions = other.dimensions;
	}

	/** Returns the number of elements. */
	public int getLength() {
		return real.length;
	}

	/** The same as getLength: the number of columns of this row. */
	public int getColumnCount() {
		return real.length;
	}

	/**
	 * No check beyond Java's own; an index outside 0 to length-1 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void setComplex(int i, double re, double im) {
		real[i] = re;
		imaginary[i] = im;
	}

	/**
	 * Sets element i from a number, real or complex.
	 *
	 * @throws NumericException if the number has no real value (and is not complex).
	 */
	public void setElement(int i, Numeric value) throws NumericException {
		// Complex is tested first so its imaginary part is kept; any other number stores 0 as its
		// imaginary part.
		if (value instanceof Complex) {
			Complex c = (Complex) value;
			setComplex(i, c.getReal().toDouble(), c.getImag().toDouble());
		} else {
			setComplex(i, value.toDouble(), 0.0);
		}
	}

	/** Sets element i from the number of a value; its dimensions are dropped. */
	public void setQuantity(int i, UnitValue m) throws NumericException {
		setElement(i, m.getUnitObject());
	}

	public double getReal(int i) {
		return real[i];
	}

	public double getImaginary(int i) {
		return imaginary[i];
	}

	/** Returns the real part of element i. */
	public double getValue(int i) {
		// The same as getReal; the imaginary part is ignored.
		return real[i];
	}

	/** Sets element i to a real number. */
	public void setValue(int i, double value) {
		setComplex(i, value, 0.0);
	}

	/** Returns element i as a number: real when its imaginary part is zero. */
	public Numeric getElement(int i) throws NumericException {
		return Complex.fromDoubles(real[i], imaginary[i]);
	}

	/**
	 * Returns a new array whose elements are the magnitudes and phases of
	 * these real/imaginary elements.
	 */
	public ComplexArray toMagnitudePhase() {
		// Copied first so length and dimensions carry over; only the values are replaced.
		ComplexArray result = new ComplexArray(this, real.length);
		// For 3 + 4i this gives magnitude 5 and phase atan2(4, 3), about 0.927 radians; hypot
		// avoids overflow when squaring.
		for (int i = 0; i < real.length; i++)
			result.setComplex(i, Math.hypot(real[i], imaginary[i]), Math.atan2(imaginary[i], real[i]));
		return result;
	}

	/**
	 * Returns a new array whose elements are the real and imaginary parts of
	 * these magnitude/phase elements.
	 */
	public ComplexArray toRealImaginary() {
		ComplexArray result = new ComplexArray(this, real.length);
		// The inverse of toMagnitudePhase: magnitude 2 and phase pi/2 give about 0 + 2i.
		for (int i = 0; i < real.length; i++)
			result.setComplex(i, real[i] * Math.cos(imaginary[i]), real[i] * Math.sin(imaginary[i]));
		return result;
	}

	/**
	 * Returns a new array with each real part r mapped to
	 * (r - realMin) * xRatio + xMin and each imaginary part i mapped to
	 * (i - imaginaryMin) * yRatio + yMin.
	 */
	public ComplexArray normalize(double realMin, double xRatio, double xMin,
			double imaginaryMin, double yRatio, double yMin) {
		ComplexArray result = new ComplexArray(this, real.length);
		// For example realMin 1, xRatio 2 and xMin 0 map a real part of 3 to 4.
		for (int i = 0; i < real.length; i++)
			result.setComplex(i, (real[i] - realMin) * xRatio + xMin,
					(imaginary[i] - imaginaryMin) * yRatio + yMin);
		return result;
	}

	public double getMaxReal() {
		return max(real);
	}

	public double getMinReal() {
		return min(real);
	}

	public double getMaxImaginary() {
		return max(imaginary);
	}

	public double getMinImaginary() {
		return min(imaginary);
	}

	private static double max(double[] values) {
		// The same start value as ComplexArray2D uses, returned for an empty array.
		double result = -1E308;
		// NaN never compares greater, so NaN elements are passed over.
		for (double d : values)
			if (d > result)
				result = d;
		return result;
	}

	private static double min(double[] values) {
		// Returned unchanged for an empty array; NaN elements are passed over as in max.
		double result = Double.MAX_VALUE;
		for (double d : values)
			if (d < result)
				result = d;
		return result;
	}

	/**
	 * Returns a copy of this array whose elements, as values, have the given
	 * dimensions.
	 */
	public ComplexArray mapRow(Metadata dims, Environment env) throws NumericException {
		// The values are copied; only the copy gets the new dimensions, and this array keeps its
		// own.
		ComplexArray result = new ComplexArray(this, real.length);
		result.dimensions = dims;
		return result;
	}

	/**
	 * Returns the elements as a list of values with the given dimensions.
	 */
	public ArrayExpression toArrayExpression(Metadata dims, Environment env) throws NumericException {
		// Uses the dims argument, not this row's own dimensions.
		BasicListExpression result = new BasicListExpression(real.length);
		for (int i = 0; i < real.length; i++)
			result.addChild(UnitExpression2.fromUnit(UnitValueFactory.create(getElement(i), dims)));
		return result;
	}

	/** Assigns a number to element i; other values are refused. */
	public void setElement(int i, Expression value, Environment env) throws ReadOnlyException {
		try {
			// Any other kind of expression, or a number setQuantity cannot store, is refused
			// below.
			if (value instanceof UnitExpression) {
				setQuantity(i, ((UnitExpression) value).getUnit());
				return;
			}
		} catch (NumericException ne) {
			// Reported below.
		}
		throw new ReadOnlyException("ComplexArray.setElement:  Elements can only be replaced with numbers.", value);
	}

	public Expression evaluate(Environment env) {
		return this;
	}

	public int getArgumentCount() {
		return real.length;
	}

	/** Returns element i as a value with this row's dimensions. */
	public Expression getArgument(int i) throws ArgumentIndexException {
		// Checked here so a bad index raises ArgumentIndexException rather than the array's own
		// exception.
		if (i < 0 || i >= real.length)
			throw new ArgumentIndexException("ComplexArray: bad index " + i, this);
		try {
			return UnitExpression2.fromUnit(UnitValueFactory.create(getElement(i), dimensions));
		} catch (NumericException ne) {
			// Carries the element index and the numeric message.
			throw new ArgumentIndexException("ComplexArray: element " + i + ": " + ne.getMessage(), this);
		}
	}

	public boolean isConstant() {
		// Elements can be changed in place.
		return false;
	}

	public boolean matches(Expression expr, Context c, Environment e, boolean undoBindings) {
		// Only another array can match; the elementwise check is left to ArrayUtils.
		if (!(expr instanceof ArrayExpression))
			return false;
		return ArrayUtils.matches(this, expr, c, e, undoBindings);
	}

	public String getOperatorName() {
		return ARRAY;
	}

	public ExpressionEnumerator getEnumeration(Environment env) throws ExpressionException {
		return new ArrayEnumerator(this);
	}

	/**
	 * hashCode and equals both go through ArrayUtils; a change to one must keep equal arrays
	 * hashing alike.
	 */
	public int hashCode() {
		return ArrayUtils.hashCode2(this);
	}

	public boolean equals(Object o) {
		// Any ArrayExpression can be equal to this one, not only another ComplexArray.
		if (o instanceof ArrayExpression)
			return ArrayUtils.equals(this, (ArrayExpression) o);
		return false;
	}

	/** Nothing to reset. */
	public void reset() {
	}
}
