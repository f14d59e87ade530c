package calrira.security;

/***************************************************************************
 * An authorized action which can be permitted to a subject.  This is
 * implemented as an empty marker interface.
 ***************************************************************************/
public interface Permission extends Target {
}
