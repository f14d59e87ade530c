/*
 * An ordered set of named groups, searched by entry name and managed by group name.
 */
package calrira.units;

import java.util.Enumeration;

public interface PropertyStore {

    public Object get(String name);
    public Enumeration keys();
    public void addProperty(CurrencyProvider property);
    public void removeProperty(String name);
    public CurrencyProvider getProperty(String name);
}
