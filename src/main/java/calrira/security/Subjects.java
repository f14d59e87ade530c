package calrira.security;

/****************************************************************************
 * Subjects that every policy can name without looking them up.
 ****************************************************************************/
public class Subjects {
    /** The group that implies every subject. */
    public static final Subject ALL = EveryoneGroup.INSTANCE;

    /**
     * Private; this class only holds constants.
     */
    private Subjects() {
    }
}
