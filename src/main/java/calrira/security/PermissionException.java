package calrira.security;

/***************************************************************************
 * An exception caused by an illegal access permission configuration.
 ***************************************************************************/
public class PermissionException extends Exception {
    /**
     * Thrown for bad group changes, such as cycles or removing a child that is not there.
     */
    public PermissionException(String s) { super(s); }
}
