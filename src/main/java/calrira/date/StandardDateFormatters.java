package calrira.date;

import calrira.expr.Environment;
import calrira.interval.Interval;
import calrira.interval.Numeric;
import calrira.interval.NumericMath;

import java.math.BigDecimal;
import java.util.TimeZone;

/**
 * The built-in date formatters, found by name through the date formatter
 * manager:
 * <ul>
 * <li>"JD": the Julian day, e.g. "JD 2451545.5";</li>
 * <li>"MJD": the Modified Julian Day, e.g. "MJD 51544";</li>
 * <li>the name of a time zone (see <code>TimeZones</code>), e.g.
 *     "America/New_York", "UTC", "GMT+05:30" or "TAI": the environment's
 *     output date format, shown in that zone.</li>
 * </ul>
 * Register it with <code>DateFormatterRegistry.register</code>.
 */
public class StandardDateFormatters implements DateFormatterProvider {

    /** The output pattern used when the environment has no output date formatter. */
    public static final String DEFAULT_OUTPUT_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS zzz (E)";

    public static final StandardDateFormatters INSTANCE = new StandardDateFormatters();

    /**
     * JD and MJD are shared instances; they hold only final fields.
     */
    private static final DateFormatter JD = new JulianDayFormatter("JD", false);
    private static final DateFormatter MJD = new JulianDayFormatter("MJD", true);
    private static final SimpleDateFormatter DEFAULT =
        new SimpleDateFormatter(DEFAULT_OUTPUT_FORMAT);

    public String getName() {
        return "StandardDateFormatters";
    }

    public DateFormatter getFormatter(String formatName) {
        // JD and MJD are matched before zones, so they are never read as zone names.
        if (formatName == null)
            return null;
        if (formatName.equals("JD"))
            return JD;
        if (formatName.equals("MJD"))
            return MJD;
        TimeZone tz = TimeZones.getTimeZone(formatName);
        // Unknown names give null here, not GMT, because TimeZones returns null for them.
        if (tz != null)
            return new ZoneFormatter(tz);
        return null;
    }

    /**
     * Shows a date in a fixed time zone with the environment's output format.
     */
    public static class ZoneFormatter implements DateFormatter {
        private final TimeZone zone;

        public ZoneFormatter(TimeZone zone) {
            this.zone = zone;
        }

        public TimeZone getZone() {
            return zone;
        }

        /**
         * The zone given to the call, if any, wins over this formatter's own.
         */
        public String format(DateValue date, TimeZone timezone, Environment env) {
            TimeZone tz = (timezone != null) ? timezone : zone;
            DateFormatter out = (env == null) ? null : env.getOutputDateFormatter();
            // An output formatter that is itself a ZoneFormatter would ask env again and loop, so
            // DEFAULT is used instead.
            if (out == null || out instanceof ZoneFormatter)
                out = DEFAULT;
            return out.format(date, tz, env);
        }
    }

    /**
     * Shows a date as its Julian day or Modified Julian Day number.  The time
     * zone does not matter: Julian days count in Universal Time.
     */
    public static class JulianDayFormatter implements DateFormatter {
        private final String prefix;
        private final boolean modified;

        public JulianDayFormatter(String prefix, boolean modified) {
            this.prefix = prefix;
            this.modified = modified;
        }

        public String format(DateValue date, TimeZone timezone, Environment env) {
            Numeric n = date.getJulian();
            try {
                if (modified)
                    n = NumericMath.subtract(n, JulianConstants.MJD_OFFSET);
                // An interval shows as prefix [lower, main, upper], with main only when present,
                // e.g. "JD [2451545, 2451545.5, 2451546]".
                if (n.isInterval()) {
                    Interval i = (Interval) n;
                    StringBuffer sb = new StringBuffer(prefix).append(" [");
                    sb.append(decimal(i.getLower())).append(", ");
                    if (i.getMain() != null)
                        sb.append(decimal((Numeric) i.getMain())).append(", ");
                    sb.append(decimal(i.getUpper())).append("]");
                    return new String(sb);
                }
                return prefix + " " + decimal(n);
            } catch (Exception e) {
                // Not a real day number: show it as it is.
                return prefix + " " + n;
            }
        }

        /**
         * A day number to about a millisecond (9 decimals), without trailing zeros.
         */
        private static String decimal(Object o) throws Exception {
            double d = ((Numeric) o).toDouble();
            // new BigDecimal(double) takes the double's exact binary value; rounding half-even to
            // 9 places cuts off its tail.
            BigDecimal bd = new BigDecimal(d).setScale(9, java.math.RoundingMode.HALF_EVEN)
                .stripTrailingZeros();
            // Keeps the scale at 0 or above: 2451550 strips to 245155 with scale -1 and is set
            // back to scale 0.
            if (bd.scale() < 0)
                bd = bd.setScale(0);
            return bd.toPlainString();
        }
    }
}
