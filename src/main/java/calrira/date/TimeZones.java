package calrira.date;

import java.util.TimeZone;

/**
 * Looks up time zones by name.  Besides the zones Java knows (region IDs
 * such as "America/New_York", abbreviations such as "EST", and offsets such
 * as "GMT+05:30" or "UTC-8"), this knows the time scales "TAI" (atomic time)
 * and "TD"/"TT"/"TDT" (dynamical time).
 */
public class TimeZones {

    private TimeZones() {
    }

    /**
     * Returns the time zone with the given name, or null if there is no zone
     * of that name.  (Unlike <code>TimeZone.getTimeZone</code>, an unknown
     * name does not give GMT.)
     */
    public static TimeZone getTimeZone(String name) {
        if (name == null)
            return null;
        String id = name.trim();
        if (id.length() == 0)
            return null;

        // The time scales are matched case-sensitively, so "tai" is not TAI, but it may still
        // match a Java ID in the last loop.
        if (id.equals("TAI"))
            return TAITimeZone.INSTANCE;
        if (id.equals("TD") || id.equals("TT") || id.equals("TDT"))
            return DynamicalTimeZone.INSTANCE;
        // "Z" must be upper case; "UTC" is accepted in any case.
        if (id.equals("Z") || id.equalsIgnoreCase("UTC"))
            return TimeZone.getTimeZone("UTC");

        // Offsets written from UTC are the same as from GMT.
        if (id.startsWith("UTC+") || id.startsWith("UTC-"))
            id = "GMT" + id.substring(3);

        // Known IDs, exactly as written.
        String[] ids = TimeZone.getAvailableIDs();
        for (int i = 0; i < ids.length; i++) {
            if (ids[i].equals(id))
                return TimeZone.getTimeZone(id);
        }

        // Custom offsets: getTimeZone answers "GMT" for anything it cannot
        // read, so anything else that comes back was read.
        if (id.startsWith("GMT+") || id.startsWith("GMT-")) {
            TimeZone tz = TimeZone.getTimeZone(id);
            if (!tz.getID().equals("GMT"))
                return tz;
            // An unreadable GMT offset gives null without trying the case-insensitive pass.
            return null;
        }

        // Known IDs in any case.
        for (int i = 0; i < ids.length; i++) {
            if (ids[i].equalsIgnoreCase(id))
                return TimeZone.getTimeZone(ids[i]);
        }

        return null;
    }
}
