package calrira.expr;

/**
 * The kinds of names enumerated from catalogs, with the conversion of each
 * name to an Expression (a string).
 */
public class EnumerationKind extends ContainerType {

    /** Names of dates, that is, of time zones. */
    public static final EnumerationKind DATE = new EnumerationKind("date");

    private final String kind;


    protected EnumerationKind(String kind) {
        this.kind = kind;
    }


    /** Returns the name of this kind. */
    public String getKind() {
        return kind;
    }
}
