/*
 * The single empty exponent set for dimensionless values: degree -1, every numerator 0, every
 * denominator 1.
 */
package calrira.units;

public final class NoExponents implements Metadata {

    public static final NoExponents ZERO = new NoExponents();

    private NoExponents() {}

    public final int getNumerator(int i) {
	return 0;
    }

    public final int getDenominator(int i) {
	return 1;
    }

    public final int getDegree() {
	return -1;
    }

    public boolean hasDenominators() {
	return false;
    }
}
