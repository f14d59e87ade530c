/*
 * Evaluates inverseDFT[x, divFactor, direction] by checking that x is an array, converting the
 * other two arguments to ints, and dispatching to a FourierTransform inverse method chosen by the
 * array's concrete type and shape. ComplexArray goes to inverseTransform, ComplexArray2D to
 * inverseTransformMatrix, another two-dimensional ArrayExpression to inverseTransform2D, and any
 * other array to the one-dimensional inverseTransform. Failed int conversions and
 * NumericExceptions both surface as ConversionException.
 */
package calrira.function;

import calrira.errors.InvalidNumberException;
import calrira.expr.ArgumentIndexException;
import calrira.expr.ArrayExpression;
import calrira.expr.ArrayUtils;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.interval.NumericException;

class InverseDFTFunction extends TernaryFunction
{
    private final MathFunctionSource source;

    InverseDFTFunction( MathFunctionSource source, boolean acceptDate )
    throws ArgumentIndexException, ConversionException
    {
        super( acceptDate );
        this.source = source;
    }

    protected Expression evaluateTernary( Environment env,
                                          Expression arg1,
                                          Expression arg2,
                                          Expression arg3 )
    throws ExpressionException
    {
        try
        {
            // This test precedes the int conversions, so a non-array first argument is reported
            // even when the other arguments are invalid as well.
            if ( ! ( arg1 instanceof ArrayExpression ) )
                throw new ConversionException( "First argument to inverseDFT[x] must be an array of numbers.", this );

            final int divisionFactor = BuiltinFunctions.toInt( arg2 );

            final int direction = BuiltinFunctions.toInt( arg3 );
            // The two complex types are tested before the generic path; each branch returns, so at
            // most one inverse transform runs per call.
            if ( arg1 instanceof ComplexArray )
            {
                final ComplexArray input = (ComplexArray) arg1;
                return FourierTransform.inverseTransform( input, divisionFactor, direction, env );
            }
            else if ( arg1 instanceof ComplexArray2D )
            {
                final ComplexArray2D input = (ComplexArray2D) arg1;
                return FourierTransform.inverseTransformMatrix( input, divisionFactor, direction, env );
            }

            // The cast cannot fail, since the instanceof test at the start of the try block has
            // already rejected non-arrays.
            final ArrayExpression input = (ArrayExpression) arg1;
            if ( ArrayUtils.is2Dimensional( input ) )
                return FourierTransform.inverseTransform2D( input, divisionFactor, direction, env );
            else
                return FourierTransform.inverseTransform( input, divisionFactor, direction, env );
        }
        catch ( InvalidNumberException iee )
        {
            throw new ConversionException( "Arguments 2 and 3 to DFT[x, divFactor, direction] must be integers.", this );
        }
        catch ( NumericException iee )
        {
            // The NumericException text follows a newline and indent, so its detail stays visible
            // inside the wrapping message.
            throw new ConversionException( "Numeric exception in inverseDFT:\n  " + iee, this );
        }
    }
}
