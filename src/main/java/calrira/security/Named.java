package calrira.security;

/****************************************************************************
 * Anything in the security model that is known by a name: targets, subjects
 * and collections.
 ****************************************************************************/
public interface Named {
    /** Returns the name of this object. */
    public String getName();
}
