package calrira.security;

import java.util.Enumeration;

/****************************************************************************
 * Models a source of variable values.
 ****************************************************************************/

public interface VariableSource {
    /** Returns the value of the variable with the specified name */
    public Object get(String name);

    /** Returns an enumeration of the entries in this VariableSource. */
    public Enumeration entries();

    /** Returns a short human-readable name for this source. */
    public String sourceName();
}
