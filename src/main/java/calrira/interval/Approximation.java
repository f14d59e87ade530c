package calrira.interval;

/**
 * Represents approximate real values
 */

public final class Approximation implements CalriraNumber
{

    public static final Approximation ZERO      = new Approximation( RationalMath.ZERO );
    public static final Approximation ONE       = new Approximation( RationalMath.ONE );
    public static final Approximation MINUS_ONE = new Approximation( RationalMath.MINUS_ONE );

    private RationalMath value;

    public Approximation( String s )
    {
        value = new RationalMath( s );
    }

    public Approximation( double d )
    {
        value = new RationalMath( d );
    }

    public Approximation( RationalMath m )
    {
        value = m;
    }

    public Approximation( int i )
    {
        value = new RationalMath( i );
    }

    public Approximation( java.math.BigInteger b )
    {
        value = new RationalMath( b );
    }

    public RationalMath getValue()
    {
        return value;
    }

    public String toString()
    {
        return formatValue( value, OutputStyle.DEFAULT );
    }

    public String format( calrira.format.FormatOptions settings )
    {
        return formatValue( value, settings );
    }


    static public String formatValue( RationalMath value, calrira.format.FormatOptions settings )
    {
        String result = value.toFormattedString( -1, -1, -1, 6, settings.getIntOrDefault("ENGINEERING",1), 4 );

        // Locate the decimal point; e-notation is returned unchanged.
        int decimalPointIndex = result.indexOf(".");
        boolean noDecimalPoint = decimalPointIndex == -1;
        // With no point, decimalPointIndex + 1 is 0, so the search still covers the whole string.
        if( result.indexOf('e', decimalPointIndex + 1) != -1) return result; // we don't need to modify e-notation
        if( result.indexOf('E', decimalPointIndex + 1) != -1) return result; // ...or E-notation

        // For example "42" becomes "42.", which sets it apart from an exact integer.
        if(noDecimalPoint)
        {
            // This is a real number representing an integer. To differentiate it from
            // an exact IntegerValue, add a '.' to the end of the result.
            return (result + '.');
        }

        // Okay, we have a decimal point, so definitely a real number. Now strip
        // off trailing zeros, keeping at least one digit after the point.
        int length = result.length();
        // Starts at the first fractional digit, so one digit after the point always survives:
        // "3.000" becomes "3.0".
        int lastSignificantDigit = decimalPointIndex + 1;

        // Finds the last non-zero fractional digit: "2.5000" keeps through index 2, giving "2.5".
        for (int i = decimalPointIndex + 1; i < length; i++)
        {
            if (result.charAt(i) != '0')
                lastSignificantDigit = i;
        }

        // False only when the point is the last character, such as "3.". That string is returned
        // as is.
        if (lastSignificantDigit <= length - 1)
        {
            // We have to truncate the result due to insignificance
            return result.substring(0, lastSignificantDigit + 1);
        }

        return result;
    }

    public Approximation roundTo( EvalContext context )
    {
        return new Approximation(value.divide(RationalMath.ONE,context));
    }

    public double toDouble()
    {
        return value.doubleValue();
    }

    /**
     * Already an approximation, so it returns itself.
     */
    public Approximation format( EvalContext context )
    {
        return this;
    }

    public CalriraNumber getCalriraRationalValue( EvalContext context ) throws ConversionException
    {
        return value.toCalriraRational(context);
    }

    public int signum()
    {
        return value.sign();
    }

    public CalriraNumber negate()
    {
        return new Approximation(value.negated());
    }

    public final boolean isIntegerValue()
    {
        return false;
    }

    public final boolean isInteger()
    {
        return false;
    }

    public final boolean isIntegerConstant()
    {
        return false;
    }

    public final boolean isRational()
    {
        return false;
    }

    public final boolean isApproximation()
    {
        return true;
    }

    public final boolean isReal()
    {
        return true;
    }

    public boolean isComplex()
    {
        return false;
    }

    public boolean isInterval()
    {
        return false;
    }

    public int hashCode()
    {
        return value.hashCode();
    }

    public boolean equals( Object o )
    {
        if ( o==this )
            return true;

        // Only another Approximation with an equal value matches. An exact integer of the same
        // magnitude never does.
        if ( o instanceof Approximation )
        {
            Approximation that = (Approximation)o;
            if ( that.value.equals(this.value) )
                return true;
        }
        
        return false;
    }

    public void reset() {}

    public void compact() {}

    /** Already an approximation, so it returns itself. */
    public Approximation toFloat( EvalContext context )
    {
        return this;
    }

    /** Same as getValue(): the decimal value. */
    public RationalMath toRational()
    {
        return value;
    }

}   // end of final class Approximation
