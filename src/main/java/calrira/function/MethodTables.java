package calrira.function;

import calrira.userclass.MergedClassInfo;

/**
 * Helpers for building method tables (ClassInfo objects) out of others.
 */
public class MethodTables {

    /**
     * Only static helpers live here, so there are no instances.
     */
    private MethodTables() {
    }

    /**
     * Returns a method table that looks a method up in overrides first and
     * then in base, so that the methods of overrides that share a name with
     * methods of base replace them (for example to reject or reroute them).
     *
     * @param base the table that is extended.
     * @param overrides the methods that take precedence.
     */
    public static ClassInfo combine(ClassInfo base, ClassInfo overrides) {
        // overrides goes first, matching the lookup order described above. Keep the two arguments
        // in this order.
        return new MergedClassInfo(overrides, base);
    }
}
