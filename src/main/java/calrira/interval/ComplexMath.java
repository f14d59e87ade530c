/*
 * Provides complex arithmetic and elementary functions on Numeric values, choosing a formula by
 * testing isComplex and isReal on each operand and building every complex result from RealMath
 * operations on real and imaginary parts. Powers go through power, which picks one of four
 * variants; non-integer powers are computed as exp(y·log x) in double precision, while integer
 * powers of a complex base use repeated squaring. The inverse trigonometric functions are written
 * as logarithm and square-root formulas evaluated through NumericMath, so they can re-enter this
 * class for complex intermediate values. The EvalContext argument is passed down unchanged to
 * every RealMath and NumericMath call.
 */
package calrira.interval;

import calrira.errors.InvalidNumberException;

public class ComplexMath
{
	/** The imaginary number i/2. */
	public static final Complex DEFAULT_COMPLEX = Complex.IMAGINARY_Z;

	public static Numeric add(Numeric a, Numeric b, EvalContext c)
		throws NumericException
	{
		// Exactly one branch applies per call: both complex adds componentwise, a real operand is
		// added only to the real part, and anything else, two reals or a non-real non-complex
		// operand such as an interval, reaches the throw.
		final boolean ac = a.isComplex();
		final boolean bc = b.isComplex();

		if (ac && bc)
		{
			Complex pa = (Complex)a;
			Complex pb = (Complex)b;

			return Complex.create(
				RealMath.add(pa.getReal(), pb.getReal(), c),
				RealMath.add(pa.getImag(), pb.getImag(), c));
		}
		else if (ac && b.isReal())
		{
			Complex pa = (Complex)a;
			CalriraNumber qb = (CalriraNumber)b;

			return Complex.create(
				RealMath.add(pa.getReal(), qb, c),
				pa.getImag());
		}
		else if (bc && a.isReal())
		{
			Complex pb = (Complex)b;
			CalriraNumber qa = (CalriraNumber)a;

			return Complex.create(
				RealMath.add(pb.getReal(), qa, c),
				pb.getImag());
		}

		throw new IntervalMathException("ComplexMath.add: No valid combination of arguments passed in: [" +
						a.toString() + "," +
						b.toString() + "]", false);
	}


	public static Numeric subtract(Numeric a, Numeric b, EvalContext c)
		throws NumericException
	{
		final boolean ac = a.isComplex();
		final boolean bc = b.isComplex();

		if (ac && bc)
		{
			Complex pa = (Complex)a;
			Complex pb = (Complex)b;

			return Complex.create(
				RealMath.subtract(pa.getReal(), pb.getReal(), c),
				RealMath.subtract(pa.getImag(), pb.getImag(), c));
		}
		else if (ac && b.isReal())
		{
			Complex pa = (Complex)a;
			CalriraNumber qb = (CalriraNumber)b;

			return Complex.create(
				RealMath.subtract(pa.getReal(), qb, c),
				pa.getImag());
		}
		else if (a.isReal() && bc)
		{
			Complex pb = (Complex)b;
			CalriraNumber qa = (CalriraNumber)a;

			// For a real minus a complex value the imaginary part must be negated, e.g. 3 − (1+2i)
			// = 2 − 2i.
			return Complex.create(
				RealMath.subtract(qa, pb.getReal(), c),
				pb.getImag().negate());
		}

		throw new IntervalMathException("ComplexMath.subtract: No appropriate combination of arguments passed in: [" +
						a.toString() + "," +
						b.toString() + "]", false);
	}


	public static Numeric multiply(Numeric a, Numeric b, EvalContext c)
		throws NumericException
	{
		// Unlike add and subtract, a pair with no complex operand is not an error here; it falls
		// through to NumericMath.multiply.
		final boolean ac = a.isComplex();
		final boolean bc = b.isComplex();

		if (ac && bc)
		{
			Complex pa = (Complex)a;
			Complex pb = (Complex)b;

			CalriraNumber r = pa.getReal();
			CalriraNumber i = pa.getImag();
			CalriraNumber tr = pb.getReal();
			CalriraNumber ti = pb.getImag();

			// (r + i·I)(tr + ti·I) = (r·tr − i·ti) + (r·ti + i·tr)I; e.g. (1+2i)(3+4i) gives real
			// 3 − 8 = −5 and imaginary 4 + 6 = 10.
			CalriraNumber real = RealMath.multiply(r, tr, c);

			real = RealMath.subtract(real, RealMath.multiply(i, ti, c), c);

			CalriraNumber imag =
				RealMath.multiply(r, ti, c);

			imag = RealMath.add(imag,
				RealMath.multiply(i, tr, c), c);

			return Complex.create(real, imag);
		}
		else if (ac && b.isReal())
		{
			Complex pa = (Complex)a;
			CalriraNumber qb = (CalriraNumber)b;

			return Complex.create(
				RealMath.multiply(qb, pa.getReal(), c),
				RealMath.multiply(qb, pa.getImag(), c));
		}
		else if (bc && a.isReal())
		{
			Complex pb = (Complex)b;
			CalriraNumber qa = (CalriraNumber)a;

			return Complex.create(
				RealMath.multiply(qa, pb.getReal(), c),
				RealMath.multiply(qa, pb.getImag(), c));
		}

		return NumericMath.multiply(a, b, c);
	}


	/**
	 * Divides two numbers, returning an numeric value.
	 **/

	public static Numeric divide(Numeric a, Numeric b, EvalContext c)
		throws NumericException
	{
		final boolean ac = a.isComplex();
		final boolean bc = b.isComplex();

		if (ac && bc)
		{
			Complex pa = (Complex)a;
			Complex pb = (Complex)b;

			CalriraNumber r = pa.getReal();
			CalriraNumber i = pa.getImag();
			CalriraNumber tr = pb.getReal();
			CalriraNumber ti = pb.getImag();

			// Multiplies numerator and denominator by the conjugate of b, so the shared
			// denominator is tr² + ti²; for (1+2i)/(3+4i) that is 25, the real numerator 1·3 + 2·4
			// = 11 and the imaginary numerator 2·3 − 1·4 = 2, giving 11/25 + 2/25 i.
			CalriraNumber realComponent = RealMath.multiply(tr, tr, c);

			realComponent = RealMath.add(realComponent,
				RealMath.multiply(ti, ti, c), c);

			CalriraNumber real = RealMath.multiply(r, tr, c);
			CalriraNumber imag = RealMath.multiply(i, ti, c);

			real = RealMath.add(real, imag, c);

			CalriraNumber dimag = RealMath.multiply(i, tr, c);
			dimag = RealMath.subtract(dimag,
				RealMath.multiply(r, ti, c), c);

			return Complex.create(
				RealMath.divide(real, realComponent, c),
				RealMath.divide(dimag, realComponent, c));
		}
		else if (ac && b.isReal())
		{
			Complex pa = (Complex)a;
			CalriraNumber qb = (CalriraNumber)b;

			return Complex.create(
				RealMath.divide(pa.getReal(), qb, c),
				RealMath.divide(pa.getImag(), qb, c));
		}
		else if (bc && a.isReal())
		{
			Complex pb = (Complex)b;
			CalriraNumber qa = (CalriraNumber)a;

			CalriraNumber r = pb.getReal();
			CalriraNumber i = pb.getImag();

			// A real over a complex value is qa·conj(b)/|b|², e.g. 5/(3+4i) = (15 − 20i)/25 = 0.6
			// − 0.8i.
			CalriraNumber realComponent = RealMath.multiply(r, r, c);

			realComponent =
				RealMath.add(realComponent, RealMath.multiply(i, i, c), c);

			return Complex.create(
				RealMath.divide(RealMath.multiply(qa, r, c), realComponent, c),
				RealMath.divide(RealMath.multiply(qa, i, c).negate(), realComponent, c));
		}

		throw new IntervalMathException("ComplexMath.divide: No appropriate arguments passed in: [" +
						a.toString() + "," +
						b.toString() + "]", false);
	}


	/*
	 *  Determines the value of a arbitrary value to an arbitrary power.
	 */

	public static Numeric power(Numeric x, Numeric y, EvalContext c)
		throws NumericException
	{
		// Dispatches to one of the four variants by operand kinds; a base or exponent that is
		// neither real nor complex, such as an interval, reaches the throw.
		if (x.isComplex ())
		{
			if (y.isComplex ())
				return powerComplex ((Complex) x, (Complex) y, c);
			else if (y.isReal ())
				return powerComplexReal ((Complex) x, (CalriraNumber) y, c);
		}

		if (x.isReal ())
		{
			if (y.isReal ())
				return powerReal ((CalriraNumber) x, (CalriraNumber) y, c);
			else if (y.isComplex ())
				return powerRealComplex ((CalriraNumber) x, (Complex) y, c);
		}

		throw new IntervalMathException("ComplexMath.power not implemented for these args: " + x.toString() + "^" + y.toString(),
						false);
	}


	/** Raises a real number x to a real power y; the result may be
	    complex. */

	public static Numeric powerReal (CalriraNumber x, CalriraNumber y, EvalContext c)
		throws NumericException
	{
		boolean exact;

		// A negative number to the power 1/2 gives a pure imaginary result.
		if (y.isRational() && x.signum() < 0)
		{
			try
			{
				final CalriraRational yBig = (CalriraRational) y;

				exact = (NumericMath.toInt(yBig.getNumerator()) == 1) &&
					(NumericMath.toInt(yBig.getDenominator()) ==2);

				if (exact)
				{
					return Complex.create(
						Constants.ZERO,
						new Approximation( Math.sqrt(-x.toDouble())));
				}
			}
			catch(InvalidNumberException e)
			{
				// Nothing...
			}
		}

		try
		{
			// An exponent of exactly −1 is answered as 1/x through RealMath.divide instead of
			// through logarithms; a non-integer y makes toInt throw, which is ignored.
			if ((NumericMath.toInt (y) == -1))
				return RealMath.divide(Constants.ONE, x, c);
		}
		catch(InvalidNumberException e)
		{
			// Nothing...
		}

		// General case exp(y·ln x): for positive x the product is real and the answer is a double
		// exponential, while for negative x logReal adds πi, so the product is complex and goes to
		// expComplex.
		final Numeric result = NumericMath.multiply(logReal(x, c), y, c);

		if (result.isReal())
			return new Approximation (Math.exp (((CalriraNumber) result).toDouble()));
		else if (result.isComplex())
			return expComplex ((Complex) result);


		throw new IntervalMathException (
			"ComplexMath.power(complex, real) got weird answer for [" +
			x.toString() + ", " + y.toString() + "]",	false);
	}


	public static Numeric powerComplexReal(Complex x, CalriraNumber y, EvalContext c)
		throws NumericException
	{
		try
		{
			// Integer exponents are tried first so powerInt can use exact multiplication; when y
			// does not convert to an int, toInt throws and the log/exp route below is used.
			return powerInt(x, NumericMath.toInt(y), c);
		}
		catch(InvalidNumberException e)
		{
			// Nothing
		}

		return powerComplexRealGeneral(x, y, c);
	}


	private static Numeric powerComplexRealGeneral (Complex x, CalriraNumber y,
													EvalContext c)
		throws NumericException
	{
		// Principal value exp(y·log x), computed in doubles, so the result is an approximation
		// even when the inputs are exact.
		final Numeric result = multiply(logComplex(x, c), y, c);

		if (result.isReal())
			return new Approximation(Math.exp(((CalriraNumber) result).toDouble()));
		else if (result.isComplex())
			return expComplex ((Complex) result);

		throw new IntervalMathException(
			"ComplexMath.power(complex, real) got weird answer for [" +
			x.toString() + ", " + y.toString() + "]",
			false);
	}


	public static Numeric powerComplex(Complex x, Complex y, EvalContext c)
		throws NumericException
	{
		final Numeric result = multiply (logComplex (x, c), y, c);

		if (result.isReal())
			return new Approximation (Math.exp (((CalriraNumber) result).toDouble()));
		else if (result.isComplex())
			return expComplex ((Complex) result);

		throw new IntervalMathException (
			"ComplexMath.power(complex, complex) got weird answer for [" +
			x.toString() + ", " + y.toString() + "]",
			false);
	}


	public static Numeric powerRealComplex(CalriraNumber x, Complex y, EvalContext c)
		throws NumericException
	{
		final Numeric result = multiply(logReal(x, c), y, c);

		if (result.isReal())
			return new Approximation (Math.exp (((CalriraNumber) result).toDouble()));
		else if (result.isComplex())
			return expComplex ((Complex) result);

		throw new IntervalMathException (
			"ComplexMath.power(real, complex) got weird answer for [" +
			x.toString () + ", " + y.toString () + "]",
			false);
	}


	public static Numeric powerInt(Complex x, int y, EvalContext c)
		throws NumericException
	{
		int N;

		// Exponents −1, 1 and 0 return before any arithmetic, so the code below always sees |y| ≥
		// 2.
		if (y == -1)
			return divide(Constants.ONE, x, c);
		else if (y == 1)
			return x;
		else if (y == 0)
			return Constants.ONE;


		try
		{
			// A base whose real part converts to the int 0 is pure imaginary, so (b·i)^y = b^y ·
			// i^y. Because y & 3 is taken in two's complement, it cycles correctly for negative y
			// too (−1 & 3 = 3). Example y = 3, base 2i: 2^3 = 8, m = 3 negates to −8, and y is
			// odd, giving 0 − 8i. If toInt throws for the real part, the loop below is used
			// instead.
			if (NumericMath.toInt(x.getReal()) == 0)
			{
				CalriraNumber result = ((CalriraNumber) RealMath.power(x.getImag(),
					Constants.of(y), c));
				final int m = y & 3;

				if ((m == 2) || (m == 3))
					result = result.negate();

				if ((y & 1) != 1) return result;

				// Assertion: y odd integer.

				return Complex.create(Constants.ZERO, result);
			}
		}
		catch(InvalidNumberException e)
		{
			// Nothing
		}


		// Binary exponentiation on |y|, taking the reciprocal at the end for negative y. For y = 5
		// (binary 101): bit 0 sets result = x, radix becomes x², bit 1 is clear, radix becomes x⁴,
		// bit 2 gives result = x·x⁴.
		final boolean recip = (y < 0);
		N = Math.abs(y);

		x.getReal();
		// Stays null until the first set bit; because N is at least 2 and nonzero, the loop always
		// assigns it before returning.
		Numeric result = null; // Result value.
		x.getImag();
		Numeric radix = x;  // Base value for current power of two.


		while (N != 0)
		{
			if ((N & 1) != 0)
			{
				if (result == null)
					result = radix;
				else
					result = NumericMath.multiply(result, radix, c);
			}

			N = N >>> 1;

			// The squaring is skipped once no bits remain, so no unused higher power is computed.
			if (N != 0)
				radix = square(radix, c);
		}

		if (recip)
			result = NumericMath.reciprocal(result);

		return result;
	}


	////////////////////////////////////////////////////////////////////////////
	// Squares the value.
	////////////////////////////////////////////////////////////////////////////

	public static Numeric square(Numeric value, EvalContext c1)
		throws NumericException
	{
		// Uses (a + bi)² = (a² − b²) + 2ab·i, e.g. (1+2i)² = −3 + 4i, with the real part formed by
		// RealMath.difference; any non-complex value is squared through multiply.
		if (value instanceof Complex)
		{
			Complex complex = (Complex) value;
			CalriraNumber real = complex.getReal();
			CalriraNumber imag = complex.getImag();

			return Complex.create(
				RealMath.difference(RealMath.multiply(real, real, c1), RealMath.multiply(imag, imag, c1)),
				RealMath.multiply(RealMath.multiply(Constants.TWO, real, c1), imag, c1));
		}

		return multiply(value, value, c1);
	}


	public static Numeric expComplex(Complex x)
	{
		// e^(a+bi) = e^a(cos b + i·sin b), evaluated entirely in doubles, so e.g. an argument of
		// πi gives about −1 with a tiny rounding residue in the imaginary part.
		final double real = Math.exp(x.getReal().toDouble());
		final double isin = x.getImag().toDouble();
		return Complex.fromDoubles(real * Math.cos(isin), real * Math.sin(isin));
	}


	public static Numeric logComplex(Complex x, EvalContext c)
		throws NumericException
	{
		// Returns ln|x| + i·arg(x) with the angle from atan2, e.g. log(−1) = 0 + πi. A zero x has
		// modulus 0, and Math.log(0) is negative infinity.
		final double r = modulus (x, c);
		double t = phase (x);

		if (t > Math.PI)
			t = t - (2 * Math.PI);

		return Complex.fromDoubles(Math.log(r), t);
	}


	public static Numeric logReal(CalriraNumber x, EvalContext c)
	{
		// Positive x has a real logarithm; zero and negative x give ln|x| + πi, the principal
		// branch for a negative real.
		if (x.signum() > 0)
			return new Approximation(Math.log(x.toDouble()));

		return (Complex.fromDoubles(Math.log (Math.abs (x.toDouble())),
									Math.PI));
	}


	public static Numeric sinComplex(Complex x, EvalContext c) throws NumericException
	{
		final CalriraNumber r = x.getReal();
		final CalriraNumber i = x.getImag();

		// sin(a + bi) = sin a·cosh b + i·cos a·sinh b.
		return Complex.create(
			RealMath.multiply(RealMath.sin(r, c), RealMath.cosh(i, c), c),
			RealMath.multiply(RealMath.cos(r, c), RealMath.sinh(i, c), c));
	}


	public static Numeric cosComplex(Complex x, EvalContext c) throws NumericException
	{
		final CalriraNumber r = x.getReal();
		final CalriraNumber i = x.getImag();

		// cos(a + bi) = cos a·cosh b − i·sin a·sinh b, hence the negation of the imaginary
		// product.
		return Complex.create(
			RealMath.multiply(RealMath.cos(r, c), RealMath.cosh(i, c), c),
			RealMath.multiply(RealMath.sin(r, c), RealMath.sinh(i, c), c).negate ());
	}


	public static Numeric tanComplex(Complex x, EvalContext c) throws NumericException
	{
		// Defined as sin/cos through this class's divide, so both complex results come from the
		// formulas above.
		return divide(sinComplex(x, c), cosComplex(x, c), c);
	}


	public static Numeric atanComplex(Complex x, EvalContext c) throws NumericException
	{
		// Forms ix, then 1 − ix and 1 + ix, takes the natural log of each through NumericMath,
		// subtracts the second from the first and scales by Complex.IMAGINARY_Z; the subtraction
		// order matters, because reversing it flips the sign of the result.
		final Numeric zI = multiply(Complex.IMAGINARY_ONE, x, c);
		final Numeric z1 = NumericMath.subtract(Constants.ONE, zI, c);
		final Numeric z2 = NumericMath.add(zI, Constants.ONE, c);
		Numeric z3 = NumericMath.naturalLog(z1, c);
		Numeric z4 = NumericMath.naturalLog(z2, c);
		z3 = NumericMath.subtract(z3, z4, c);
		z3 = NumericMath.multiply(Complex.IMAGINARY_Z, z3, c);

		return z3;
	}


	public static Numeric asinComplex(Numeric x, EvalContext c) throws NumericException
	{
		// Evaluates ln(ix + (1 − x²)^(1/2)) and multiplies by Complex.IMAGINARY_MINUS_ONE; when 1
		// − x² is a negative real, the one-half power goes through powerReal's exact-half
		// shortcut.
		Numeric y = NumericMath.multiply(Complex.IMAGINARY_ONE, x, c);
		y = NumericMath.add(y,
			NumericMath.power(NumericMath.subtract(Constants.ONE, NumericMath.multiply(x, x, c), c),
				CalriraRational.ONE_HALF, c), c);

		y = NumericMath.naturalLog(y, c);

		y = NumericMath.multiply(Complex.IMAGINARY_MINUS_ONE, y, c);

		return y;
	}


	public static Numeric acosComplex(Numeric x, EvalContext c) throws NumericException
	{
		// Uses arccos = π/2 − arcsin, so it follows asinComplex's branch choices.
		return NumericMath.subtract(NumericMath.HALF_PI_NUMERIC, asinComplex(x, c), c);
	}


	public static Numeric asecComplex(Numeric x, EvalContext c) throws NumericException
	{
		// The reciprocal is formed first, and NumericMath then chooses the real or complex
		// arccosine for 1/x; the same pattern is used by the next two methods.
		return NumericMath.arccosine(NumericMath.quotient(Constants.ONE, x, c), c);
	}


	public static Numeric acscComplex(Numeric x, EvalContext c) throws NumericException
	{
		return NumericMath.arcsine(NumericMath.quotient(Constants.ONE, x, c), c);
	}

	public static Numeric acotComplex(Numeric x, EvalContext c) throws NumericException
	{
		return NumericMath.arctangent(NumericMath.quotient(Constants.ONE, x, c), c);
	}


	private static double phase(Complex x)
	{
		// atan2 takes the imaginary part first and returns an angle in [−π, π].
		return Math.atan2(x.getImag().toDouble(), x.getReal().toDouble());
	}


	public static CalriraNumber absValue(Complex x, EvalContext c)
		throws NumericException
	{
		final CalriraNumber real = x.getReal();
		final CalriraNumber imag = x.getImag();

		// |x| = (re² + im²)^(1/2) kept as a CalriraNumber through RealMath.power, e.g. 3 + 4i
		// gives 5.
		final CalriraNumber left =
			(CalriraNumber) RealMath.power(real, Constants.TWO, c);

		final CalriraNumber right =
			(CalriraNumber) RealMath.power(imag, Constants.TWO, c);

		return (CalriraNumber) RealMath.power(RealMath.add(left, right, c),
			RealMath.HALF, c);
	}


	public static double modulus(Complex x, EvalContext c) throws NumericException
	{
		final CalriraNumber real = x.getReal();
		final CalriraNumber imag = x.getImag();

		// Same sum of squares as absValue, but the square root is taken as a double; logComplex
		// relies on this double form.
		final CalriraNumber left = (CalriraNumber) RealMath.power(real, Constants.TWO, c);
		final CalriraNumber right = (CalriraNumber) RealMath.power(imag, Constants.TWO, c);

		return Math.sqrt(RealMath.add(left, right, c).toDouble());
	}


	public static Numeric abs(Complex x, EvalContext c) throws NumericException
	{
		return absValue(x, c);
	}


	public static Numeric normalize(Complex x) throws NumericException
	{
		// Divides x by its magnitude in the default context, giving a value of modulus 1 in the
		// same direction as x.
		return NumericMath.divide(x, abs(x, NumericMath.defaultContext));
	}


	//// The same operations under the names other classes call them by.

	/** x raised to the power y: the operation NumericMath.pow() dispatches. */
	public static Numeric pow(Numeric x, Numeric y, EvalContext c)
		throws NumericException
	{
		return power(x, y, c);
	}

	/** The magnitude sqrt(re² + im²), as absValue computes it. */
	public static Numeric magnitude(Complex x, EvalContext c) throws NumericException
	{
		return absValue(x, c);
	}

	/** The sign x / |x|, as normalize computes it. */
	public static Numeric signum(Complex x) throws NumericException
	{
		return normalize(x);
	}

	/** Same as logComplex. */
	public static Numeric naturalLog(Complex x, EvalContext c) throws NumericException
	{
		return logComplex(x, c);
	}

	/** e^x, as expComplex computes it. */
	public static Numeric exp(Complex x)
	{
		return expComplex(x);
	}

	/** Same as sinComplex. */
	public static Numeric sine(Complex x, EvalContext c) throws NumericException
	{
		return sinComplex(x, c);
	}

	/** Same as cosComplex. */
	public static Numeric cosine(Complex x, EvalContext c) throws NumericException
	{
		return cosComplex(x, c);
	}

	/** Same as tanComplex. */
	public static Numeric tangent(Complex x, EvalContext c) throws NumericException
	{
		return tanComplex(x, c);
	}

	/** The arctangent (i/2)(ln(1 - ix) - ln(1 + ix)), as atanComplex computes it. */
	public static Numeric arctangent(Complex x, EvalContext c) throws NumericException
	{
		return atanComplex(x, c);
	}

	/** Same as asinComplex. */
	public static Numeric arcsine(Numeric x, EvalContext c) throws NumericException
	{
		return asinComplex(x, c);
	}

	/** Same as acosComplex. */
	public static Numeric arccosine(Numeric x, EvalContext c) throws NumericException
	{
		return acosComplex(x, c);
	}

	/** The arcsecant arccos(1/x), as asecComplex computes it. */
	public static Numeric arcsecant(Numeric x, EvalContext c) throws NumericException
	{
		return asecComplex(x, c);
	}

	/** The arccosecant arcsin(1/x), as acscComplex computes it. */
	public static Numeric arccosecant(Numeric x, EvalContext c) throws NumericException
	{
		return acscComplex(x, c);
	}

	/** The arccotangent arctan(1/x), as acotComplex computes it. */
	public static Numeric arccotangent(Numeric x, EvalContext c) throws NumericException
	{
		return acotComplex(x, c);
	}
}
