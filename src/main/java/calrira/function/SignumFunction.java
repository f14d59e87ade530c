package calrira.function;

import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.UnitExpression2;
import calrira.interval.NumericException;
import calrira.units.UnitMath;
import calrira.units.UnitValue;

/**
 * signum[x]: the sign of a unit element (UnitMath.signum), with its unit kept.
 */
class SignumFunction extends SingleArgListFunction
{
    /**
     * Not read by this class.
     */
    private final MathFunctionSource source;

    /**
     * acceptDate is the only value given to SingleArgListFunction. The source is only stored.
     */
    SignumFunction( MathFunctionSource source, boolean acceptDate )
    throws NumericException, ConversionException
    {
        super( acceptDate );
        this.source = source;
    }

    protected Expression convertElement( Environment env, Expression element )
    throws ExpressionException, NumericException
    {
        // requireUnit raises the error for arguments that are not units; it is not caught here.
        final UnitValue uv = BuiltinFunctions.requireUnit( element );
        // The unit is carried through to the result.
        final UnitValue sign = UnitMath.signum( uv );
        // The sign is wrapped back into an expression. Errors from signum itself propagate
        // unchanged.
        return UnitExpression2.fromUnit( sign );
    }
}
