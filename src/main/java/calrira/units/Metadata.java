/*
 * An exponent set read by slot: numerator, denominator and highest slot.
 */
package calrira.units;

public interface Metadata {

    public int getNumerator(int i);
    public int getDenominator(int i);
    public int getDegree();
    public boolean hasDenominators();
}
