package calrira.units;

import java.util.Enumeration;

/**
 * Maps names to exponent sets and back.
 */
public interface DimensionRegistry {

    public Metadata getExponents(String name);
    public String getName(Metadata exponents);
    public String nameOrUnknown(Metadata exponents);
    public Enumeration keys();
    public void register(String name, Metadata exponents) throws UnitException;
}
