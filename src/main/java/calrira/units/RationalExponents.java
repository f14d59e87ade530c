/*
 * Exponents as fractions numerators[i]/denominators[i]. Slots past either array read 0 or 1, so
 * {1, 0, -1} over {2} gives 1/2, 0, -1. The degree comes from the numerators alone, and
 * hasDenominators is true, which sends UnitFactory down its fraction paths.
 */
package calrira.units;

public class RationalExponents implements Metadata {

    private int[] numerators;
    private int[] denominators;

    public RationalExponents(int[] numerators, int[] denominators) {
        this.numerators = numerators;
        this.denominators = denominators;
    }

    public int getNumerator(int i) {
        if (numerators == null || i >= numerators.length) {
            return 0;
        } else {
            return numerators[i];
        }
    }

    public int getDenominator(int i) {
        if (denominators == null || i >= denominators.length) {
            return 1;
        } else {
            return denominators[i];
        }
    }

    public int getDegree() {
        if (numerators == null) {
            return -1;
        } else {
            return numerators.length - 1;
        }
    }

    public boolean hasDenominators() {
        return true;
    }

}
