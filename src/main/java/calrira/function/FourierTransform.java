package calrira.function;

import calrira.expr.ArgumentIndexException;
import calrira.expr.ArrayExpression;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.interval.NumericException;

/**  This class implements Fourier transforms and inverse transforms. */
public class FourierTransform {

    /** Perform a discrete Fourier transform in 1-dimension with the
     * given scaling and direction. */
    public static ComplexArray dft(ComplexArray input, int scaling,
                                     int direction) {
        int n = input.getLength();
        ComplexArray output = new ComplexArray(n);
        // The sign of direction picks the sign of the exponent; n of 0 divides by zero here but
        // the loops do nothing.
        double angle = direction * 2 * Math.PI / n;

        // Scaling 1 means no factor, -1 means 1/n, and 0 means 1/sqrt(n); any other value behaves
        // like 1.
        double c = 1.0;
        if (scaling == -1)
            c = 1.0/((double) n);
        if (scaling == 0)
            c = 1.0/Math.sqrt(n);

        // This is a direct O(n^2) sum. Each term multiplies the input by e^(i*angle*k*j).
        for (int k=0; k<n; k++) {
            double realPiece = 0.0;
            double imagPiece = 0.0;
            double k2 = angle*k;

            for (int j=0; j<n; j++) {
                double k3 = k2*j;
                double cosk3 = Math.cos(k3);
                double sink3 = Math.sin(k3);
                double inReal = input.getReal(j);
                double inImag = input.getImaginary(j);

                realPiece += inReal*cosk3 - inImag*sink3;
                imagPiece += inImag*cosk3 + inReal*sink3;
            }
            output.setComplex(k, realPiece*c, imagPiece*c);
        }

        return output;
    }


    /** Perform an inverse discrete Fourier transform in 1-dimension
     * with the given scaling and direction. */
    public static ComplexArray inverseDft(ComplexArray input, int scaling,
                                            int direction) {
        // Negating both scaling and direction undoes dft, e.g. forward scaling 1 pairs with
        // inverse 1/n.
        return dft(input, -scaling, -direction);
    }


    /** Perform a discrete Fourier transform in 1-dimension with the
     * given scaling and direction on a one-dimensional ArrayExpression. */
    public static ArrayExpression transform(ArrayExpression listExpression, 
                                            int scaling, 
                                            int direction, 
                                            Environment env) throws
        ArgumentIndexException, ConversionException, NumericException {
        // Convert to ComplexArray internally.
        ComplexArray cin2D = new ComplexArray(listExpression);

        ComplexArray cout2D =  FourierTransform.dft(cin2D, scaling, direction);
        // The output takes the dimensions of the first element, so all elements are assumed to
        // share them; an empty list throws here.
        return cout2D.toArrayExpression(
            BuiltinFunctions.requireUnit(listExpression.getArgument(0)).
            getDimensions(), env);
    }

    /** Perform an inverse discrete Fourier transform in 1-dimension
     * with the given scaling and direction on a one-dimensional ArrayExpression. */
    public static ArrayExpression inverseTransform(ArrayExpression a, 
                                                   int scaling, 
                                                   int direction, 
                                                   Environment env) throws
        ArgumentIndexException, ConversionException, NumericException {
        return transform(a, -scaling, -direction, env);
    }

    /** Perform a two-dimensional discrete Fourier transform on a
     * two-dimensional ArrayExpression with the given scaling and direction. */
    public static ArrayExpression transform2D(ArrayExpression listExpression,
                                              int scaling,
                                              int direction,
                                              Environment env) throws
        ArgumentIndexException, ConversionException, NumericException {
        // Convert to ComplexArray2D internally.
        ComplexArray2D cin2D = new ComplexArray2D(listExpression);

        ComplexArray2D cout2D = FourierTransform.transformMatrix(cin2D, scaling, direction, env);
        // Dimensions come from element [0][0], and every element is assumed to share them.
        return cout2D.mapRows(( 
               BuiltinFunctions.requireUnit(listExpression.
               getArgument(0).getArgument(0)). getDimensions()), 
               env);
    }

    /** Perform an inverse two-dimensional discrete Fourier transform with the given scaling and direction on a two-dimensional ArrayExpression. */
    public static ArrayExpression inverseTransform2D(ArrayExpression listExpression,
                                                     int scaling,
                                                     int direction,
                                                     Environment env) throws
        ArgumentIndexException, ConversionException, NumericException {
        return transform2D(listExpression, -scaling, -direction, env);
    }


    /** Perform a two-dimensional discrete Fourier transform on a
     * ComplexArray2D, row by row and then column by column. */
    public static ComplexArray2D transformMatrix(ComplexArray2D cin2D, int scaling, 
                                   int direction, Environment env) {
        // Use the custom ComplexArray2D class to do a matrix traversal
        int rows = cin2D.getRowCount();
        int columns = cin2D.getColumnCount();

        ComplexArray[] cout1D = new ComplexArray[rows];

        for (int j=0; j<rows; j++) {
            // A 2-D DFT is separable: transform rows, transpose, transform again, then transpose
            // back to the original layout.
            cout1D[j] = dft(cin2D.getRow(j), scaling, direction);
        }
        
        // transpose the result.
        ComplexArray2D cout2D = (new ComplexArray2D(cout1D)).transpose();

        // Now do the DFT along the other direction.
        cout1D = new ComplexArray[columns];
        for (int j=0; j<columns; j++) {
            cout1D[j] = dft(cout2D.getRow(j), scaling, direction);
        }
        // Transposing again restores the input's row and column orientation.
        cout2D = (new ComplexArray2D(cout1D)).transpose();

        return cout2D;
    }


    /** Perform an inverse two-dimensional discrete Fourier transform
     * with the given scaling and direction on a ComplexArray2D. */
    public static ComplexArray2D inverseTransformMatrix(ComplexArray2D cin2D, int scaling, 
                                                 int direction, Environment env) {
        return transformMatrix(cin2D, -scaling, -direction, env);
    }
}
