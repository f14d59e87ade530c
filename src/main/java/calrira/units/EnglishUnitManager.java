/*
 * Resolves English unit names. It tries the name itself, then the name without a trailing "s",
 * then a name from putUnit at its start combined with a group unit for the rest.
 */
package calrira.units;

import calrira.interval.NumericException;

import java.util.Vector;

public class EnglishUnitManager extends AbstractUnitStore {

    public UnitValue getUnit(String name) {
	UnitValue answer = (UnitValue) this.properties.get(name);
	if (answer != null) return answer;
        boolean ends = name.endsWith("s");
        // Only names longer than two characters lose their "s".
        if (ends && name.length() > 2) {
            String singular = name.substring(0, name.length() - 1);
	    Object property = this.properties.get(singular);
            answer = (UnitValue) property;
            if (answer != null) return answer;
        }
	Vector bucket = this.bucketFor(name);
	if (bucket == null) return null;
	int n = bucket.size();
	// Buckets run longest first, so the longest leading name that fits is tried first. For
	// "kilometers" with "kilo" filed, the rest "meters" is tried and then "meter"; the first found
	// is multiplied by the value filed for "kilo".
	for (int i = 0; i < n; i++) {
	    String candidate = (String) bucket.elementAt(i);
	    if (name.startsWith(candidate)) {
                try {
                    String suffix = name.substring(candidate.length());
                    Object property = this.properties.get(suffix);
                    if (property != null) {
                        answer = (UnitValue) property;
                        return UnitMath.multiply(answer, (UnitValue) this.unitsByName.get(candidate));
                    } else if (ends) {
                        suffix = suffix.substring(0, suffix.length() - 1);
                        property = this.properties.get(suffix);
                        if (property != null) {
                            answer = (UnitValue) property;
                            return UnitMath.multiply(answer, (UnitValue) this.unitsByName.get(candidate));
                        }
                    }
                } catch (NumericException e) {
                    // A failed multiply is reported and the next candidate is tried.
                    System.err.println("Unexpected exception in EnglishUnitManager.getUnit: \n" + e);
                }
	    }
	}
	return null;
    }
}
