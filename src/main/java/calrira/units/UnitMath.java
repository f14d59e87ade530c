/*
 * Provides static arithmetic, comparison, rounding and conversion helpers for values that pair a
 * Numeric magnitude, from getUnitObject, with dimension Metadata, from getDimensions. Each
 * operation works the number through NumericMath and the dimensions through UnitFactory, then
 * rebuilds a value with UnitValueFactory.create. Operations that add, subtract, compare or bound
 * two values first require equal dimensions. Rounding, absolute and the primitive conversions
 * require a dimensionless value. The class holds no state, and the short aliases near the end only
 * forward to the fuller methods.
 */
package calrira.units;

import calrira.format.FormatOptions;
import calrira.interval.ConversionException;
import calrira.interval.Constants;
import calrira.interval.CalriraNumber;
import calrira.interval.CalriraRational;
import calrira.interval.IncomparableException;
import calrira.interval.IntegerValue;
import calrira.interval.IntervalMathException;
import calrira.interval.Numeric;
import calrira.interval.NumericDefaults;
import calrira.interval.NumericException;
import calrira.interval.NumericMath;
import calrira.interval.OutputStyle;
import calrira.errors.ConformanceException;
import calrira.errors.InvalidNumberException;
import calrira.errors.NonRealException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Enumeration;

public class UnitMath {

    /**
     * Scales by a bare number: only the magnitude is multiplied, and the operand's dimensions pass
     * through unchanged, so 3 times 2 m gives a magnitude of 6 with the dimensions of 2 m.
     */
    public static UnitValue multiplyByUnit(Numeric self,
                                           UnitValue operand)
                throws NumericException
    {
        // An explicit NullPointerException here, as in multiply, divide, add and subtract, fails
        // before either factory is called.
        if (self == null || operand == null)
            throw new NullPointerException();

        Numeric result = NumericMath.multiply
                (self, operand.getUnitObject());
        return UnitValueFactory.create
                (result, operand.getDimensions());
    }

    /**
     * The bare number becomes the numerator, so the result carries the operand's dimensions raised
     * to -1; 2 divided by 4 m gives 0.5 with the dimensions of metres raised to -1.
     */
    public static UnitValue divideByUnit(Numeric self,
                                         UnitValue operand)
                throws NumericException
    {
        if (self == null || operand == null)
            throw new NullPointerException();

        Numeric result = NumericMath.divide(self, operand.getUnitObject());
        return UnitValueFactory.create
                (result, UnitFactory.power(operand.getDimensions(), -1));
    }

    /**
     * Same inversion as divideByUnit with an implied numerator: the magnitude goes through
     * NumericMath.reciprocal and the dimensions through UnitFactory.power with -1.
     */
    public static UnitValue reciprocal(UnitValue operand)
                throws NumericException
    {
        if (operand == null)
            throw new NullPointerException();

        Numeric result = NumericMath.reciprocal(operand.getUnitObject());
        return UnitValueFactory.create
                (result, UnitFactory.power(operand.getDimensions(), -1));
    }

    /**
     * Multiplies magnitudes and merges dimensions separately; any two values may be multiplied,
     * since no conformance check is made.
     */
    public static UnitValue multiply(UnitValue self,
                                     UnitValue operand)
                throws NumericException
    {
        if (self == null || operand == null)
            throw new NullPointerException();

        Numeric numeric = NumericMath.multiply(self.getUnitObject(), operand.getUnitObject());
        Metadata dimensions = UnitFactory.multiply(self.getDimensions(), operand.getDimensions());
        return UnitValueFactory.create(numeric, dimensions);
    }

    /**
     * Like multiply, this accepts values of any dimensions; the quotient's dimensions come from
     * UnitFactory.divide, and floorTo, ceilTo, truncateTo and roundTo then require that quotient
     * to be dimensionless.
     */
    public static UnitValue divide(UnitValue self,
                                   UnitValue operand)
                throws NumericException
    {
        if (self == null || operand == null)
            throw new NullPointerException();

        Numeric numeric = NumericMath.divide(self.getUnitObject(), operand.getUnitObject());
        Metadata dimensions = UnitFactory.divide(self.getDimensions(), operand.getDimensions());
        return UnitValueFactory.create(numeric, dimensions);
    }

    /**
     * Returns the bare ratio of two conformal values with no dimensions attached, so 6 m divided
     * by 2 m yields the Numeric 3; values with differing dimensions raise ConformanceException.
     */
    public static Numeric divideUnits(UnitValue self,
                                      UnitValue operand)
                throws ConformanceException, NumericException
    {
        if (self == null || operand == null)
            throw new NullPointerException();
        if (! isConformal(self, operand))
            throw new ConformanceException("UnitMath: divideConformal:  Units are not conformal.", self.getDimensions(), operand.getDimensions());
        return NumericMath.divide(self.getUnitObject(), operand.getUnitObject());
    }

    /**
     * Both sides must have identical dimensions; the sum reuses self's dimensions, which at that
     * point equal the operand's.
     */
    public static UnitValue add(UnitValue self,
                                UnitValue operand)
                throws ConformanceException, NumericException
    {
        if (self == null || operand == null)
            throw new NullPointerException();
        if (! UnitFactory.isSameDimension(self.getDimensions(), operand.getDimensions()))
            throw new ConformanceException("Cannot add units with different dimensions.",
                        self.getDimensions(), operand.getDimensions());
        Numeric numeric = NumericMath.add(self.getUnitObject(), operand.getUnitObject());
        return UnitValueFactory.create(numeric, self.getDimensions());
    }

    /**
     * Sums left to right, so the dimension check runs twice, and a mismatch in other is found only
     * after self and operand have been added.
     */
    public static UnitValue add(UnitValue self,
                                UnitValue operand,
                                UnitValue other)
                throws ConformanceException, NumericException
    {
        return add(add(self, operand), other);
    }

    /**
     * Subtraction follows add: equal dimensions are required and the difference keeps self's
     * dimensions.
     */
    public static UnitValue subtract(UnitValue self,
                                     UnitValue operand)
                throws ConformanceException, NumericException
    {
        if (self == null || operand == null)
            throw new NullPointerException();
        if (! UnitFactory.isSameDimension(self.getDimensions(), operand.getDimensions()))
            throw new ConformanceException
                    ("Cannot subtract units with differing dimensions.",
                     self.getDimensions(), operand.getDimensions());
        Numeric num = NumericMath.subtract(self.getUnitObject(), operand.getUnitObject());
        return UnitValueFactory.create(num, self.getDimensions());
    }

    /**
     * The exponent must be dimensionless, and its magnitude is then used twice, raising the number
     * through NumericMath.power and the dimensions through UnitFactory.power. No explicit null
     * check is made, so a null operand fails inside isDimensionless with NullPointerException.
     */
    public static UnitValue power(UnitValue self,
                                  UnitValue operand)
                throws ConformanceException, NumericException
    {
        if (isDimensionless(operand)) {
            Numeric val = NumericMath.power(self.getUnitObject(), operand.getUnitObject());
            Metadata dims = UnitFactory.power(self.getDimensions(), operand.getUnitObject());
            return UnitValueFactory.create(val, dims);
        }

        throw new ConformanceException("Exponent is not a dimensionless integer.",
                    operand.getDimensions());
    }

    /**
     * square and cube pass constants from UnitValue2 as the exponent, so they go through power's
     * dimensionless check like any other caller.
     */
    public static UnitValue square(UnitValue self)
                throws ConformanceException, NumericException
    {
        return power(self, UnitValue2.TWO);
    }

    public static UnitValue cube(UnitValue self)
                throws ConformanceException, NumericException
    {
        return power(self, UnitValue2.THREE);
    }

    /**
     * The sign change touches only the magnitude; dimensions are kept, and a null operand raises
     * NullPointerException from the first call.
     */
    public static UnitValue negate(UnitValue operand)
                throws NumericException
    {
        Numeric num = NumericMath.negate(operand.getUnitObject());
        return UnitValueFactory.create(num, operand.getDimensions());
    }


    //==================================================================
    // Utility routines
    //==================================================================


    public static String formatValue(UnitValue unitValue, UnitRegistry format)
    {
        // Uses OutputStyle.DEFAULT as the formatting options.
        return formatValue(unitValue, format, OutputStyle.DEFAULT);
    }


    public static String formatValue(UnitValue unitValue, UnitRegistry format,
                                     FormatOptions options)
    {
        // A value with no magnitude object is formatted as NumericDefaults.UNITLESS instead, so
        // unit.format is never called on null.
        Numeric unit = unitValue.getUnitObject();
        if (unit == null)
            unit = NumericDefaults.UNITLESS;

        StringBuffer buf = new StringBuffer(unit.format(options));
        String dimStr = UnitFactory.formatDimensions(unitValue.getDimensions(), format);
        // The space is added only when there is a dimension string, so a dimensionless value
        // prints as the number alone.
        if (dimStr.length() > 0) {
            buf.append( " " + dimStr);
        }

        return new String(buf);
    }


    /**
     * Writes one line per name from enumerateUnits to standard output, in the table's enumeration
     * order: the formatted dimensions, a tab, then the name.
     */
    public static void printUnits(UnitTable unitTable, UnitRegistry format)
    {
        Enumeration names = unitTable.enumerateUnits();
        while (names.hasMoreElements()) {
            String name = (String) names.nextElement();
            UnitValue unit = unitTable.getUnit(name);
            System.out.println(UnitFactory.formatDimensions(unit.getDimensions(), format) + "\t" + name);
        }
    }


    /**
     * Conformal means equal dimensions as judged by UnitFactory.isSameDimension; the magnitudes
     * are not looked at, and neither argument may be null.
     */
    public static boolean isConformal(UnitValue self, UnitValue operand)
    {
        return UnitFactory.isSameDimension(self.getDimensions(), operand.getDimensions());
    }


    /**
     * The dimension check comes first, so nonconformal values raise ConformanceException. An
     * IncomparableException from NumericMath.compare passes to the caller, and min and max use it
     * as their signal to fall back.
     */
    public static int compareUnits(UnitValue self, UnitValue operand)
                throws ConformanceException, NumericException,
                       IncomparableException
    {
        if (! isConformal(self, operand)) {
            throw new ConformanceException
                    ("Cannot compare units with different dimensions.",
                     self.getDimensions(), operand.getDimensions());
        }
        return NumericMath.compare(self.getUnitObject(), operand.getUnitObject());
    }


    public static boolean equalsUnits(UnitValue self, UnitValue operand)
    {
        // Identity is tested first, so two null references count as equal, while a single null
        // fails in isConformal.
        if (self == operand) return true;
        if (! isConformal(self, operand)) return false;
        // Failures to compare, numeric or incomparable, are reported as not equal, so this method
        // throws none of the checked exceptions that compareUnits does.
        try {
            return 0 == NumericMath.compare(self.getUnitObject(), operand.getUnitObject());
        }
        catch (NumericException ex) {
            return false;
        }
        catch (IncomparableException ex2) {
            return false;
        }
    }


    /**
     * On a tie self is returned, and the winner is the existing object, not a copy. When the
     * magnitudes cannot be ordered, NumericMath.minimum builds a new value that carries self's
     * dimensions.
     */
    public static UnitValue min(UnitValue self, UnitValue operand)
                throws ConformanceException, NumericException
    {
        try {
            if (compareUnits(self, operand) > 0)
                return operand;
            else
                return self;
        }
        catch (IncomparableException ex) {
            if (isConformal(self, operand)) {
                Numeric num = NumericMath.minimum(self.getUnitObject(), operand.getUnitObject());
                return UnitValueFactory.create
                            (num, self.getDimensions());
            }
            else {
                throw new ConformanceException("UnitMath.min: Units are not conformal.", self.getDimensions(), operand.getDimensions());
            }
        }
    }


    /**
     * Mirror of min: ties return self, and values that NumericMath cannot order fall back to
     * NumericMath.maximum with self's dimensions.
     */
    public static UnitValue max(UnitValue self, UnitValue operand)
            throws ConformanceException, NumericException
    {
        try {
            if (compareUnits(self, operand) < 0)
                return operand;
            else
                return self;
        }
        catch (IncomparableException ex) {
            if (isConformal(self, operand)) {
                Numeric num = NumericMath.maximum(self.getUnitObject(), operand.getUnitObject());
                return UnitValueFactory.create
                            (num, self.getDimensions());
            }
            else {
                throw new ConformanceException("UnitMath.max: Units are not conformal.", self.getDimensions(), operand.getDimensions());
            }
        }
    }


    /**
     * Only the magnitude is compared with zero, whatever the dimensions. A NonRealException is
     * read as not positive, while other numeric and incomparable failures propagate.
     */
    public static boolean isPositive(UnitValue self)
                throws NumericException, IncomparableException
    {
        try {
            return NumericMath.compare(self.getUnitObject(), Constants.ZERO) > 0;
        }
        catch (NonRealException ex) {
            return false;
        }
    }


    /**
     * Same rule as isPositive: a non-real magnitude gives false rather than an exception.
     */
    public static boolean isNegative(UnitValue self)
                throws NumericException, IncomparableException
    {
        try {
            return NumericMath.compare(self.getUnitObject(), Constants.ZERO) < 0;
        }
        catch (NonRealException ex) {
            return false;
        }
    }


    /**
     * Both tests must hold, so a rational magnitude that carries dimensions, say metres, still
     * gives false.
     */
    public static boolean isRational(UnitValue operand)
    {
        if (operand.getUnitObject().isRational() && isDimensionless(operand)) {
            return true;
        }
        return false;
    }


    public static boolean isDimensionless(UnitValue operand)
    {
        return UnitFactory.isDimensionless(operand.getDimensions());
    }


    /**
     * Flooring needs a dimensionless argument; the result is rebuilt with the operand's own
     * dimensions, which have just passed that test.
     */
    public static UnitValue floor(UnitValue operand)
                throws ConformanceException, NumericException
    {
        if (isDimensionless(operand)) {
            Numeric num = NumericMath.floor(operand.getUnitObject());
            return UnitValueFactory.create
                        (num, operand.getDimensions());
        }
        else {
            throw new ConformanceException("Argument to floor must be dimensionless.", operand.getDimensions());
        }
    }


    /**
     * Floors to a multiple by dividing, flooring the dimensionless quotient and multiplying back:
     * 7.4 m floored to 2 m gives a quotient of 3.7, floored to 3, so 6 m.
     */
    public static UnitValue floorTo(UnitValue operand,
                                    UnitValue multiple)
                throws ConformanceException, NumericException
    {
        if (isConformal(operand, multiple)) {
            return multiply(floor(divide(operand, multiple)), multiple);
        }
        else {
            throw new ConformanceException("Arguments to floor must be conformal.", operand.getDimensions(), multiple.getDimensions());
        }
    }


    /**
     * Ceiling follows floor: dimensionless only, and the operand's dimensions carry over to the
     * result.
     */
    public static UnitValue ceil(UnitValue operand)
                throws ConformanceException, NumericException
    {
        if (isDimensionless(operand)) {
            Numeric num = NumericMath.ceiling(operand.getUnitObject());
            return UnitValueFactory.create
                        (num, operand.getDimensions());
        }
        else {
            throw new ConformanceException("Argument to ceil must be dimensionless.", operand.getDimensions());
        }
    }


    /**
     * Same divide, round and multiply pattern as floorTo; 7.4 m to 2 m gives a quotient of 3.7,
     * raised to 4, so 8 m.
     */
    public static UnitValue ceilTo(UnitValue operand,
                                   UnitValue multiple)
                throws ConformanceException, NumericException
    {
        if (isConformal(operand, multiple)) {
            return multiply(ceil(divide(operand, multiple)), multiple);
        }
        else {
            throw new ConformanceException("Arguments to ceil must be conformal.", operand.getDimensions(), multiple.getDimensions());
        }
    }


    /**
     * Truncation is limited to dimensionless values, as floor and ceil are.
     */
    public static UnitValue truncate(UnitValue operand)
                throws ConformanceException, NumericException
    {
        if (isDimensionless(operand)) {
            Numeric num = NumericMath.truncate(operand.getUnitObject());
            return UnitValueFactory.create
                        (num, operand.getDimensions());
        }
        else {
            throw new ConformanceException("Argument to ceil must be dimensionless.", operand.getDimensions());
        }
    }


    /**
     * Unlike floorTo and ceilTo there is no conformal check here, so nonconformal inputs are
     * rejected only if truncate finds the quotient is not dimensionless.
     */
    public static UnitValue truncateTo(UnitValue operand,
                                       UnitValue multiple)
                throws ConformanceException, NumericException
    {
        return multiply(truncate(divide(operand, multiple)), multiple);
    }


    /**
     * Requires a dimensionless value, unlike abs further down, which accepts any dimensions and
     * may return the operand itself.
     */
    public static UnitValue absolute(UnitValue operand)
                throws ConformanceException, NumericException
    {
        if (isDimensionless(operand)) {
            Numeric num = NumericMath.abs(operand.getUnitObject());
            return UnitValueFactory.create
                        (num, operand.getDimensions());
        }
        else {
            throw new ConformanceException("Argument to ceil must be dimensionless.", operand.getDimensions());
        }
    }


    /**
     * Each integer conversion below accepts only dimensionless values and otherwise throws the
     * shared InvalidNumberException.INSTANCE object rather than a fresh exception.
     */
    public static long toLong(UnitValue operand)
                throws InvalidNumberException
    {
        if (isDimensionless(operand))
            return NumericMath.toLong(operand.getUnitObject());
        else
            throw InvalidNumberException.INSTANCE;
    }


    /**
     * Returns the magnitude as an IntegerValue through NumericMath.asIntegerValue instead of as a
     * Java primitive.
     */
    public static IntegerValue toNumeric(UnitValue operand)
                throws InvalidNumberException
    {
        if (isDimensionless(operand))
            return NumericMath.asIntegerValue(operand.getUnitObject());
        else
            throw InvalidNumberException.INSTANCE;
    }


    public static int toInt(UnitValue operand)
                throws InvalidNumberException
    {
        if (isDimensionless(operand))
            return NumericMath.toInt(operand.getUnitObject());
        else
            throw InvalidNumberException.INSTANCE;
    }

    /** Returns the value as a CalriraRational if this UnitValue is
        dimensionless and holds a rational number.
    */
    public static CalriraRational toRational(UnitValue operand)
                throws InvalidNumberException
    {
        if (isRational(operand))
            return (CalriraRational) operand.getUnitObject();
        else
            throw InvalidNumberException.INSTANCE;
    }


    /**
     * Rounds with NumericMath.round before converting, whereas toInt converts the magnitude as it
     * stands.
     */
    public static int toIntRounded(UnitValue operand)
           throws InvalidNumberException, NumericException
    {
        if (isDimensionless(operand))
           return NumericMath.toInt(NumericMath.round(operand.getUnitObject()));
        else
            throw InvalidNumberException.INSTANCE;
    }


    /**
     * The long counterpart of toIntRounded: round first, then convert.
     */
    public static long toLongRounded(UnitValue operand)
           throws InvalidNumberException, NumericException
    {
        if (isDimensionless(operand))
           return NumericMath.toLong(NumericMath.round(operand.getUnitObject()));
        else
            throw InvalidNumberException.INSTANCE;
    }


    public static short toShort(UnitValue operand)
                throws InvalidNumberException
    {
        if (isDimensionless(operand))
            return NumericMath.toShort(operand.getUnitObject());
        else
            throw InvalidNumberException.INSTANCE;
    }


    public static byte toByte(UnitValue operand)
                throws InvalidNumberException
    {
        if (isDimensionless(operand))
            return NumericMath.toByte(operand.getUnitObject());
        else
            throw InvalidNumberException.INSTANCE;
    }


    public static BigInteger toBigInteger(UnitValue operand)
                throws InvalidNumberException
    {
        if (isDimensionless(operand))
            return NumericMath.toBigInteger(operand.getUnitObject());
        else
            throw InvalidNumberException.INSTANCE;
    }


    /**
     * The real-valued conversions use NonRealException.INSTANCE instead of InvalidNumberException
     * for values that have dimensions.
     */
    public static BigDecimal toBigDecimal(UnitValue operand)
                throws NonRealException
    {
        if (isDimensionless(operand))
            return NumericMath.toBigDecimal(operand.getUnitObject());
        else
            throw NonRealException.INSTANCE;
    }

    public static CalriraNumber toReal(UnitValue operand)
                throws NonRealException {
        if (isDimensionless(operand))
            return NumericMath.asReal(operand.getUnitObject());
        else
            throw NonRealException.INSTANCE;
    }


    public static double toDouble(UnitValue operand)
                throws NonRealException
    {
        if (isDimensionless(operand))
            return NumericMath.asReal(operand.getUnitObject()).toDouble();
        else
            throw NonRealException.INSTANCE;
    }


    /**
     * Narrows the double to float, so precision is lost, and doubles beyond float range become
     * infinite under Java's cast rules.
     */
    public static float toFloat(UnitValue operand)
                throws NonRealException
    {
        if (isDimensionless(operand))
            return (float) NumericMath.asReal(operand.getUnitObject()).toDouble();
        else
            throw NonRealException.INSTANCE;
    }


    /**
     * Hands back the magnitude object itself, and only for dimensionless values; dimensioned ones
     * raise NonRealException.
     */
    public static Numeric getUnit(UnitValue operand)
                throws NonRealException
    {
        if (isDimensionless(operand))
            return operand.getUnitObject();
        else
            throw NonRealException.INSTANCE;
    }


    /**
     * Converts only the magnitude with NumericMath.getRationalValue; the dimensions are kept, and
     * no dimensionless check is made.
     */
    public static UnitValue getRationalValue(UnitValue operand)
                throws ConversionException, NonRealException
    {
        Numeric num = NumericMath.getRationalValue(operand.getUnitObject());
        return UnitValueFactory.create
                    (num, operand.getDimensions());
    }


    /**
     * When NumericMath.abs returns the very same object, tested with == rather than equals, the
     * operand is returned as is instead of being wrapped again. Unlike absolute, any dimensions
     * are accepted.
     */
    public static UnitValue abs(UnitValue operand)
                throws NumericException
    {
        Numeric unit = operand.getUnitObject();
        Numeric num = NumericMath.abs(operand.getUnitObject());
        if (num == unit)
            return operand;

        return UnitValueFactory.create
                    (num, operand.getDimensions());
    }


    /**
     * Same reuse rule as abs, applied to NumericMath.magnitude.
     */
    public static UnitValue magnitude(UnitValue operand)
                throws NumericException
    {
        Numeric unit = operand.getUnitObject();
        Numeric num = NumericMath.magnitude(operand.getUnitObject());
        if (num == unit)
            return operand;

        return UnitValueFactory.create
                    (num, operand.getDimensions());
    }


    /**
     * Same reuse rule as abs, applied to NumericMath.mignitude.
     */
    public static UnitValue mignitude(UnitValue operand)
                throws NumericException
    {
        Numeric unit = operand.getUnitObject();
        Numeric num = NumericMath.mignitude(operand.getUnitObject());
        if (num == unit)
            return operand;

        return UnitValueFactory.create
                    (num, operand.getDimensions());
    }


    /**
     * Divides by the UnitValue2.TWO constant through divide, so the dimensions come from
     * UnitFactory.divide. A NumericException is printed to standard error and null is returned, so
     * callers must expect null.
     */
    public static UnitValue halve(UnitValue operand)
    {
        try {
            return divide(operand, UnitValue2.TWO);
        }
        catch (NumericException ex) {
            System.err.println("Unexpected error in UnitMath.halve:\n  " + ex);
            return null;
        }
    }


    /**
     * Adds and then halves, so the two values must be conformal, and a failure inside halve yields
     * null rather than an exception.
     */
    public static UnitValue average(UnitValue self, UnitValue operand)
                throws ConformanceException, NumericException
    {
        return halve(add(self, operand));
    }


    /**
     * The lower bound comes from NumericMath.intervalLower; when that returns the magnitude object
     * itself, the operand is reused.
     */
    public static UnitValue infimum(UnitValue operand)
    {
        Numeric unit = operand.getUnitObject();
        Numeric num = NumericMath.intervalLower(unit);
        if (num == unit)
            return operand;

        return UnitValueFactory.create
                    (num, operand.getDimensions());
    }


    /**
     * Upper-bound counterpart of infimum, with the same reuse of the operand.
     */
    public static UnitValue supremum(UnitValue operand)
    {
        Numeric unit = operand.getUnitObject();
        Numeric num = NumericMath.intervalUpper(unit);
        if (num == unit)
            return operand;

        return UnitValueFactory.create
                    (num, operand.getDimensions());
    }


    /**
     * A null center from NumericMath.intervalCenter gives a null result; otherwise the same reuse
     * rule as infimum applies.
     */
    public static UnitValue mainValue(UnitValue operand)
    {
        Numeric unit = operand.getUnitObject();
        Numeric num = NumericMath.intervalCenter(unit);
        if (num == null)
            return null;

        if (num == unit)
            return operand;

        return UnitValueFactory.create
                    (num, operand.getDimensions());

    }


    /**
     * Takes the real part of the magnitude and keeps the operand's dimensions; imaginaryPart and
     * signum below do the same with their own NumericMath calls.
     */
    public static UnitValue realPart(UnitValue operand)
                throws NumericException
    {
        Numeric num = NumericMath.realPart(operand.getUnitObject());
        return UnitValueFactory.create
                    (num, operand.getDimensions());
    }



    public static UnitValue imaginaryPart(UnitValue operand)
                throws NumericException
    {
        Numeric num = NumericMath.imaginaryPart(operand.getUnitObject());
        return UnitValueFactory.create
                    (num, operand.getDimensions());
    }



    public static UnitValue signum(UnitValue operand)
                throws NumericException
    {
        Numeric num = NumericMath.signum(operand.getUnitObject());
        return UnitValueFactory.create
                    (num, operand.getDimensions());
    }


    /**
     * Both values must be conformal, and the intersected magnitude carries self's dimensions.
     */
    public static UnitValue intersection(UnitValue self,
                                         UnitValue operand)
                throws IntervalMathException, NumericException,
                       ConformanceException
    {
        if (isConformal(self, operand)) {
            Numeric result = NumericMath.intersection
                                (self.getUnitObject(), operand.getUnitObject());
            return UnitValueFactory.create
                       (result, self.getDimensions());
        }
        else {
            throw new ConformanceException("UnitMath.intersection: Units are not conformal.",
                                           self.getDimensions(), operand.getDimensions());
        }
    }


    /**
     * Same rule as intersection, combining the magnitudes with NumericMath.union instead.
     */
    public static UnitValue union(UnitValue self,
                                  UnitValue operand)
                throws IntervalMathException, NumericException,
                       ConformanceException
    {
        if (isConformal(self, operand)) {
            Numeric result = NumericMath.union
                                (self.getUnitObject(), operand.getUnitObject());
            return UnitValueFactory.create
                       (result, self.getDimensions());
        }
        else {
            throw new ConformanceException("UnitMath.union: Units are not conformal.",
                                           self.getDimensions(), operand.getDimensions());
        }
    }



    /** Gets the exponent at the given dimension index.
    */
    public static CalriraNumber getExponent(UnitValue operand, int index)
    {
        try {
            // With no denominators the exponent is a plain integer; otherwise the numerator and
            // denominator at the index form a rational, so numerator 1 and denominator 2 give one
            // half.
            Metadata bd = operand.getDimensions();
            if (! bd.hasDenominators())
                return IntegerValue.fromInt(bd.getNumerator(index));
            return CalriraRational.fromInts
                       (bd.getNumerator(index), bd.getDenominator(index));
        }
        catch (ConversionException ex) {
            // This should never happen.
            System.err.println("UnitMath.getExponent:  Unexpected InvalidDenominatorException:\n  " + ex);
        }
        // Reached only when building the rational throws ConversionException; once the message is
        // printed, zero is returned as the exponent.
        return Constants.ZERO;
    }


    /** Rounds a dimensionless value to the nearest integer, halves upward.
    */
    public static UnitValue round(UnitValue operand)
                throws ConformanceException, NumericException
    {
        if (isDimensionless(operand)) {
            Numeric num = NumericMath.round(operand.getUnitObject());
            return UnitValueFactory.create
                        (num, operand.getDimensions());
        }
        else {
            throw new ConformanceException("Argument to round must be dimensionless.", operand.getDimensions());
        }
    }


    /** Rounds to the nearest multiple of a conformal value, so 7.4 m rounded
        to 2 m gives 4 times 2 m, or 8 m.
    */
    public static UnitValue roundTo(UnitValue operand,
                                    UnitValue multiple)
                throws ConformanceException, NumericException
    {
        // Conformance is checked here, so mismatched values fail with a message that names round
        // before divide is ever called.
        if (isConformal(operand, multiple)) {
            return multiply(round(divide(operand, multiple)), multiple);
        }
        else {
            throw new ConformanceException("Arguments to round must be conformal.", operand.getDimensions(), multiple.getDimensions());
        }
    }


    /** The value as an int, as toInt gives it; throws if it is not a
        dimensionless integer.
    */
    public static int getIntegerValue(UnitValue operand)
                throws InvalidNumberException
    {
        return toInt(operand);
    }


    /** Compares two conformal values, as compareUnits does.
    */
    public static int compare(UnitValue self, UnitValue operand)
                throws ConformanceException, NumericException,
                       IncomparableException
    {
        return compareUnits(self, operand);
    }


    /** Scales a unit value by a plain number, as multiplyByUnit does.
    */
    public static UnitValue scale(Numeric self, UnitValue operand)
                throws NumericException
    {
        return multiplyByUnit(self, operand);
    }


    /** The value as a real number, as toReal gives it.
    */
    public static CalriraNumber toCalriraNumber(UnitValue operand)
                throws NonRealException
    {
        return toReal(operand);
    }


    /** True when both values have the same dimensions, as isConformal.
    */
    public static boolean conforms(UnitValue self, UnitValue operand)
    {
        return isConformal(self, operand);
    }


    /** Half of the value, as halve gives it.
    */
    public static UnitValue half(UnitValue operand)
    {
        return halve(operand);
    }


    /** The lower bound of an interval value, as infimum gives it.
    */
    public static UnitValue lowerBound(UnitValue operand)
    {
        return infimum(operand);
    }


    /** The upper bound of an interval value, as supremum gives it.
    */
    public static UnitValue upperBound(UnitValue operand)
    {
        return supremum(operand);
    }

}
