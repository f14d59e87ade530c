package calrira.date;

/**
 * A date held by a date expression: a single instant (<code>CalendarDate</code>),
 * a range of dates (<code>DateInterval</code>) or a date kept only as its
 * Julian day (<code>JulianHolder</code>).
 *
 * @see calrira.date.DateMath
 */
public interface DateValue extends CalriraDate {
}
