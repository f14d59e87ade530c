package calrira.security;

/** A Subject is a Target for the subject of a permission (who is allowed to do this) */
public interface Subject extends Target {
}
