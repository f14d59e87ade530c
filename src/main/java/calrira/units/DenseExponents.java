/*
 * Integer exponents stored by base-unit slot, with every denominator 1. A negative degree leaves
 * no array: the degree then reads -1 and every numerator reads 0. Reads past the end give 0, and
 * writes past the end are ignored.
 */
package calrira.units;

public class DenseExponents implements Metadata {

    private int[] coefficients;

    public DenseExponents(int degree) {
        if (degree >= 0)
	    this.coefficients = new int[degree + 1];
	else
	    this.coefficients = null;
    }

    public DenseExponents(int[] coefficients) {
	this.coefficients = coefficients;
    }

    public int getNumerator(int i) {
        if (this.coefficients == null || i >= this.coefficients.length)
            return 0;
        return this.coefficients[i];
    }

    public int getDenominator(int i) {
        return 1;
    }

    public int getDegree() {
        if (this.coefficients == null) return -1;
        return this.coefficients.length - 1;
    }

    public void setCoefficient(int i, int coefficient) {
        if (this.coefficients != null && i < this.coefficients.length)
            this.coefficients[i] = coefficient;
    }

    public boolean hasDenominators() {
	return false;
    }
}
