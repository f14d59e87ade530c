package calrira.expr;

import calrira.date.DateValue;
import calrira.rewrite.Context;

/**
 * An expression holding a date, that is, an instant in time.
 */
public class DateExpression extends TerminalExpression implements DateExpression2 {

    /**
     * Returned by getOperatorName as the type name of every date expression.
     */
    public static final String TYPE_NAME = "Date";

    /** The date held. */
    private DateValue date;


    /**
     * Creates an expression holding the given date.
     *
     * @param date the date value.
     */
    public DateExpression(DateValue date) {
        this.date = date;
    }


    /** Returns the date value. */
    public DateValue getDate() {
        return date;
    }


    /** Returns the date value. */
    public DateValue getDateValue() {
        return date;
    }


    /** A date is a constant. */
    public boolean isConstant() {
        return true;
    }


    /** A date evaluates to itself. */
    public Expression evaluate(Environment env) {
        // Returning this is consistent with isConstant() being true.
        return this;
    }


    /** Matches another date expression holding an equal date. */
    public boolean matches(Expression other, Context context, Environment env,
                           boolean undoBindings) {
        // Plain equality: context and undoBindings are ignored, so matching never makes or undoes
        // bindings.
        return equals(other);
    }


    public String getOperatorName() {
        return TYPE_NAME;
    }


    /** Hashes on the date value. */
    public int hashCode() {
        // A null date hashes to 0, which agrees with equals treating two null dates as equal.
        return (date == null) ? 0 : date.hashCode();
    }


    /** Two date expressions are equal when their dates are equal. */
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // Any DateExpression2 can be equal to this one; only the dates are compared, not the
        // classes.
        if (!(o instanceof DateExpression2))
            return false;
        DateValue other = ((DateExpression2) o).getDate();
        return (date == null) ? (other == null) : date.equals(other);
    }
}
