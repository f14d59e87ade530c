package calrira.date;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.TimeZone;
import java.util.Vector;

/**
 * The catalogue of the time zones that dates can be shown in.
 */
public class DateCatalog {

    private DateCatalog() {
    }

    /**
     * Returns the names (Strings) of all known time zones, including the
     * time scales "TAI" and "TD", in sorted order.
     */
    public static Enumeration timeZoneNames() {
        String[] ids = TimeZone.getAvailableIDs();
        // Room for every Java ID plus the two time scales added below.
        Vector names = new Vector(ids.length + 2);
        names.addAll(Arrays.asList(ids));
        names.addElement(TAITimeZone.INSTANCE.getID());
        names.addElement(DynamicalTimeZone.INSTANCE.getID());
        // Sorted last so the two time scales fall among the Java IDs.
        java.util.Collections.sort(names);
        return names.elements();
    }
}
