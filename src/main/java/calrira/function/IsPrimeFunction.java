/*
 * Answers isPrime[x] for one element, throwing a ConversionException rather than returning false
 * for unsuitable input. The element must be a UnitExpression whose unit is dimensionless and whose
 * numeric object is an integer with positive sign; only then is PrimeMath.isPrime consulted.
 */
package calrira.function;

import calrira.expr.BooleanExpression;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.UnitExpression;
import calrira.interval.IntegerValue;
import calrira.interval.Numeric;
import calrira.units.UnitMath;
import calrira.units.UnitValue;

class IsPrimeFunction extends SingleArgListFunction
{
    private final MathFunctionSource source;

    IsPrimeFunction( MathFunctionSource source, boolean acceptDate )
    throws ConversionException
    {
        super( acceptDate );
        this.source = source;
    }

    protected Expression convertElement( Environment env, Expression element )
    throws ExpressionException
    {
        // Checked first so that the cast on the next statement cannot fail.
        if ( ! ( element instanceof UnitExpression ) )
            throw new ConversionException( "Argument to isPrime[x] must be a dimensionless positive integer", element );

        final UnitValue uv = ((UnitExpression) element).getUnit();
        if ( UnitMath.isDimensionless( uv ) )
        {
            Numeric n = uv.getUnitObject();
            if ( n.isInteger() )
            {
                IntegerValue iv = (IntegerValue) n;
                // Zero and negative integers drop through to the exception after the if blocks;
                // for example, isPrime[0] and isPrime[-7] both fail rather than giving FALSE.
                if ( iv.signum() > 0 )
                    return BooleanExpression.of( PrimeMath.isPrime( iv ) );
            }
        }
        throw new ConversionException( "Argument to isPrime[x] must be a dimensionless positive integer", element );
    }
}
