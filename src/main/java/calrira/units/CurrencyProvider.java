/*
 * A named group mapping names to objects, with its keys enumerable.
 */
package calrira.units;

import java.util.Enumeration;

public interface CurrencyProvider {

    public String getName();
    public Object get(String name);
    public Enumeration keys();
}
