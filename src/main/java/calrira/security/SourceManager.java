package calrira.security;

import java.util.Enumeration;

/****************************************************************************
 * Models a source of named variables from multiple sources.
 ****************************************************************************/

public interface SourceManager {
    /** Returns the value of the variable with the specified name */
    public Object getValue(String name);

    /** Returns an enumeration over the entries of all sources in this
     * SourceManager. */
    public Enumeration getSources();

    /** Adds a new source to this manager */
    public void addSource(VariableSource s);

    /** Removes the source matching the specified source name from this
     * manager. */
    public void removeSource(String sourceName);
}
