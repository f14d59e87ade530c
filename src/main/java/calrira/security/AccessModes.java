package calrira.security;

import java.util.Enumeration;
import java.util.Hashtable;

/****************************************************************************
 * Defines some access modes allowable by the system.
 ****************************************************************************/

public class AccessModes {
    /**
     * These tables are set up before the mode fields, because the static block that fills them
     * runs after all the field initializers.
     */
    private static Hashtable modesByName = new Hashtable();
    private static Hashtable modesBySymbol = new Hashtable();

    public static final AccessMode READ = new AccessModeImpl("READ", "R");
    public static final AccessMode WRITE = new AccessModeImpl("WRITE", "W");
    public static final AccessMode EXEC = new AccessModeImpl("EXEC", "X");

    // This is a composite mode.
    public static CompositeAccessMode EDIT;

    /** This is the "default" mode. */
    public static final AccessMode DEFAULT_MODE = AccessModeFactory.defaultMode();

    static {
        // READ, WRITE, EXEC, EDIT and DEFAULT_MODE are registered so they can be found by name
        // or by symbol.
        register(READ);
        register(WRITE);
        register(EXEC);
	// EDIT is made here, not as a final field, so READ can be included in it before it is
	// registered.
	EDIT = new CompositeAccessMode("EDIT", "E");
	EDIT.include(READ);
        register(EDIT);

        // If the default mode has the same name or symbol as one already registered, it replaces
        // that entry.
        register(DEFAULT_MODE);
    }

    private static void register(AccessMode m) {
        modesByName.put(m.getName(), m);
        modesBySymbol.put(m.getSymbol(), m);
    }

    public static Enumeration getAllModes() {
	return modesByName.elements();
    }

    public static AccessMode getModeByName(String name) {
	return (AccessMode) modesByName.get(name);
    }

    public static AccessMode getModeBySymbol(String symbol) {
	return (AccessMode) modesBySymbol.get(symbol);
    }
}
