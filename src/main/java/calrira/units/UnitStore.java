package calrira.units;

import java.util.Enumeration;

/**
 * Units looked up by name, backed by named CurrencyProvider groups.
 */
public interface UnitStore {
    public UnitValue getUnit(String name);
    public Enumeration getNames();
    public void addProperty(CurrencyProvider property);
    public void removeUnit(String name);
    public CurrencyProvider getProperty(String name);
    public void putUnit(String name, UnitValue unit);
}
