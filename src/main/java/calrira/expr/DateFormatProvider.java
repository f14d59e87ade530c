package calrira.expr;

import calrira.date.DateFormatter;

/**
 * An expression that supplies a date formatter, for instance the right-hand
 * side of a conversion of a date to a format.
 */
public interface DateFormatProvider extends Expression {

    /**
     * Returns the date formatter this expression holds.
     */
    public DateFormatter getDateFormat();
}
