package calrira.security;

import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Vector;

/****************************************************************************
 *  A SourceManager implemented as vector of VariableSources.  Also implements
 *  an enumeration over all entries in the manager.
 ****************************************************************************/
public class CompositeSourceManager implements SourceManager {

    /**
     * Order matters: sources are searched first to last, so an earlier source hides later ones
     * with the same name.
     */
    private Vector sources = new Vector(4);

    /** Should only be instantiated by calrira.security classes. */
    CompositeSourceManager() {
    }

    /** Returns the value of the variable with the specified name */
    public Object getValue(String name) {
	// Returns the first non-null value; null means no source has the name.
	Object o = null;
	VariableSource s;

	int size = sources.size();
	for (int i=0; i<size; i++) {
	    try {
		s = (VariableSource) sources.elementAt(i);
	    } catch (ArrayIndexOutOfBoundsException e) {
		calrira.errors.ErrorLogger.log("AbstractManager.get.concurrent",
			calrira.errors.ErrorLevel.WARNING,
			calrira.errors.ErrorCategory.GENERAL,
			"AbstractManager.get: Concurrent modification of sources.");
		// Stops the lookup and returns null when the list shrinks during the search.
		return null;
	    }
	    o = s.get(name);
	    if (o != null)
		return o;
	}
	return o;
    }

    /** Returns an enumeration over the entries of all sources in this
     * SourceManager */
    public Enumeration getSources() {
	return new SourceEnumerator();
    }

    private Enumeration sourceEnumeration() {
	return sources.elements();
    }

    /** Adds a new source to the security sources of this manager */
    public void addSource(VariableSource source) {
	// Source names must be unique; adding a source whose name is already present is logged and
	// ignored.
	int i, size;
	size = sources.size();
	for (i=0; i<size; i++) {
	    try {
		if (((VariableSource) sources.elementAt(i)).sourceName().equals(
			    source.sourceName())) {
		    calrira.errors.ErrorLogger.log("AbstractManager.addSource.exists",
			    calrira.errors.ErrorLevel.WARNING,
			    calrira.errors.ErrorCategory.GENERAL,
			    "AbstractManager.addSource: source " +
			    source.sourceName() + " already exists in manager.");
		    return;
		}
	    } catch (ArrayIndexOutOfBoundsException e) {
		calrira.errors.ErrorLogger.log("AbstractManager.addSource.concurrent",
			calrira.errors.ErrorLevel.WARNING,
			calrira.errors.ErrorCategory.GENERAL,
			"AbstractManager.addSource: Concurrent modification of sources.");
	    }
	}
	sources.addElement(source);
    }

    /** Removes the source matching the specified source name from this manager.
     *	Logs an error if the name does not exist. */
    public void removeSource(String sourceName) {
	int i, size;
	size = sources.size();
	for (i=0; i<size; i++) {
	    try {
		if (((VariableSource) sources.elementAt(i)).sourceName().equals(
			    sourceName)) {
		    // Removes only the first match; the return keeps the index from moving past the
		    // removed element.
		    sources.removeElementAt(i);
		    return;
		}
	    } catch (ArrayIndexOutOfBoundsException e) {
		calrira.errors.ErrorLogger.log("AbstractManager.removeSource.concurrent",
			calrira.errors.ErrorLevel.WARNING,
			calrira.errors.ErrorCategory.GENERAL,
			"AbstractManager.removeSource: Concurrent modification of sources.");
	    }
	}

	calrira.errors.ErrorLogger.log("AbstractManager.removeSource.nonexistent",
		calrira.errors.ErrorLevel.WARNING,
		calrira.errors.ErrorCategory.GENERAL,
		"AbstractManager.removeSource: source " + sourceName +
		" does not exist in manager.");
    }

    // -----------------------------------------------------------------------
    //  The SourceEnumerator class allows iteration over a dual-layered 
    //  Enumeration.  Thus, we can enumerate over a list of Enumerations
    //  and each Enumerations itself.
    // -----------------------------------------------------------------------
    protected class SourceEnumerator implements Enumeration {

	private Enumeration sourceIterator;
	private Enumeration currentEnumeration;

	/**
	 * Moves to the first source that has entries at once, so a manager with no entries is finished
	 * from the start.
	 */
	protected SourceEnumerator() {
	    sourceIterator = sourceEnumeration();
	    advance();
	}

	public boolean hasMoreElements() {
	    if (currentEnumeration != null && 
		currentEnumeration.hasMoreElements())
		return true;

	    // When one source runs out, this moves to the next one that has entries; sourceIterator
	    // becomes null only when every source is used up.
	    advance();
	    if (sourceIterator == null)
		return false;
	    return true;
	}

	public String nextSourceName() {
	    if (currentEnumeration != null &&
		    currentEnumeration.hasMoreElements())
		return (String) currentEnumeration.nextElement();

	    advance();
	    if (sourceIterator == null) {
		String s = "AbstractManager.ObjectEnumeration.nextElement: " +
		    " no more objects exist. ";
		calrira.errors.ErrorLogger.log("AbstractManager.ObjectEnumeration.nextElement",
			calrira.errors.ErrorLevel.ERROR,
			calrira.errors.ErrorCategory.GENERAL,
			s);
		throw new NoSuchElementException(s);
	    }
	    
	    // Entries are cast to String, so a source whose entries are not strings causes a
	    // ClassCastException here.
	    return (String) currentEnumeration.nextElement();
	}

	// -----------------------------------------------------------------------
	//  Private Methods
	// -----------------------------------------------------------------------
	// Advance from one non-null enumerator to the next.
	private void advance() {
	    if (sourceIterator == null)
		return;
	    
	    VariableSource s;
	    // Null sources and sources with null or empty entries are skipped.
	    while (sourceIterator.hasMoreElements()) {
		s = (VariableSource) sourceIterator.nextElement();
		if (s != null) {
		    currentEnumeration = s.entries();
		    if (currentEnumeration != null &&
			    currentEnumeration.hasMoreElements())
			return;
		    // Else, continue looping to next source.
		}
		// Else, continue looping to next source.
	    }

	    // There are no more objects in any of our sources.
	    sourceIterator = null;
	    currentEnumeration = null;
	}

	// Implement the Enumeration interface.
	public Object nextElement() {
	    return nextSourceName();
	}
    }
}
