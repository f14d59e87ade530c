package calrira.date;

import calrira.interval.Approximation;
import calrira.interval.Constants;
import calrira.interval.CalriraNumber;
import calrira.interval.IntegerValue;
import calrira.interval.Numeric;
import calrira.interval.NumericException;
import calrira.interval.NumericMath;
import calrira.interval.RealMath;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternMatcherInput;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;

/**
 *
 * Compute leap seconds difference for a Julian date.
 *
 *
 */


public class LeapSeconds {
    /**
     * Set only after the whole file is read; an I/O error leaves it false so the next call to
     * leapOffset reads the file again.
     */
    private static boolean loaded = false;
    private static Pattern leapPattern;
    private static Vector entries = null;

    static {
        try {
           Perl5Compiler compiler = new Perl5Compiler();
           // Groups: 1 is the Julian date an entry starts, 2 the offset in seconds, 3 the MJD
           // reference and 4 the rate per day.
           leapPattern = compiler.compile("=JD\\s*([\\d\\.]+)\\s*"+
               "TAI-UTC=\\s*([\\d\\.]+)\\s*S\\s*\\+\\s+"+
               "\\(MJD\\s*-\\s*([\\d\\.]+)\\s*\\)\\s*X\\s*([\\d\\.]+)",
               Perl5Compiler.READ_ONLY_MASK );
        }
        catch (MalformedPatternException pe) {
            // If compiling fails, leapPattern stays null and load will throw when it first uses
            // it.
            System.out.println("LeapSeconds:  Error in " +
                               "compiling pattern: " + pe );
        }
    }

    /**
     * Returns the difference in time between TAI and UTC.  In TAI, leap seconds
     * have regular length, so this returns, in seconds, the magnitude that must
     * be added to date to compute TAI.
     *
     * Returns zero if the date is before the first entry.  If the matching
     * entry has a rate, the offset is offset + (date - reference) * rate.
     * Returns null if that calculation fails.
     */
    public static Numeric leapOffset(CalriraNumber date)  {
        if (!loaded) 
            load();

        // Returns the last entry that starts on or before the date.
        LeapEntry l = findEntry(date);
        
        if (l == null) {
            // Dates before the first table entry get a zero offset.
            return Constants.ZERO;
        } else if (l.rate == null) {
            return l.offset;
        } else {
            try {
                // Drifting entries: offset + (date - reference) * rate, with the reference held as
                // a Julian date.
                Numeric n1 = NumericMath.subtract(date, l.reference);
                Numeric n2 = NumericMath.multiply(n1, l.rate);
                return NumericMath.add(l.offset, n2);
            } catch (NumericException ne) {
                System.err.println("LeapSeconds:  NumericException:\n  " + ne);
                // A failed calculation gives null, which callers then use in further arithmetic.
                return null;
            }
        }

    }

    /**
     * Needs entries in ascending date order and at least one entry; with an empty table,
     * elementAt(-1) throws.
     */
    private static LeapEntry findEntry(CalriraNumber date) {
        // Since we know our list is in order, we can use a binary search to
        // find the element we're interested in.

        // The invariant we'll maintain for this binary search is:
        //   lo is always suspected to be before the element we want to find
        //   hi is always suspected to be after the element we want to find
        
        int lo = 0;
        int hi = entries.size()-1;
        
        // Check for endpoints
        if (RealMath.compare(date, ((LeapEntry)entries.elementAt(hi)).date) >= 0) {
            return (LeapEntry) entries.elementAt(hi);
        } else if (RealMath.compare(date, ((LeapEntry)entries.elementAt(0)).date)
                < 0) {
            return null;
        }
        
        // Invariant is now maintained:  element we want must be in range [lo, hi]
        
        while (lo <= hi) {
            // Because the loop runs only for dates strictly before the last entry, mid+1 is always
            // a valid index.
            int mid = (hi + lo) / 2;
            if (RealMath.compare(date, ((LeapEntry)entries.elementAt(mid)).date) < 0) {
                hi = mid-1;
            } else if (RealMath.compare(date, ((LeapEntry)entries.elementAt(mid+1)).date)<0) {
                return (LeapEntry) entries.elementAt(mid);
            } else {
                lo = mid+1;
            }
        }
        
        // We should never get here
        return null;
    }


    private static synchronized void load() {
        if (loaded)
            return;

        // Procedure:
        //   For each line read, do a regexp match.  If it matched (so far) then
        //   parse the result, add an entry to the list.
        BufferedReader r = null;
        // Gets a Class only to load the resource; the absolute path is found through that class's
        // loader.
        Class resourceClass = leapPattern.getClass();
        try {
            r = new BufferedReader(new InputStreamReader(
                    resourceClass.getResourceAsStream("/data/tai-utc.dat")));

            Perl5Matcher patMatch = new Perl5Matcher();
            entries = new Vector();
            String line = null;

            try {
               while ((line = r.readLine()) != null) {
                 if (patMatch.contains(new PatternMatcherInput(line), leapPattern)) {
                     MatchResult res = patMatch.getMatch();

                     // Add to our table of values.
                     // Four groups in the given LeapEntry.

                     Approximation date = new Approximation(res.group(1));
                     String o = res.group(2);
                     CalriraNumber offset;
                     // An offset ending in ".0" is stored as an exact integer, so a whole step
                     // like "10.0" becomes 10 rather than an approximation.
                     if (o.endsWith(".0")) {
                         String oo = o.substring(0, o.length() - 2);
                         offset = IntegerValue.parse(oo, 10);
                     } else {
                         offset = new Approximation(res.group(2));
                     }

                     CalriraNumber reference;
                     CalriraNumber rate;
                     
                     // A rate of exactly "0.0" marks a fixed offset; any other spelling of zero is
                     // kept as a rate.
                     if (res.group(4).equals("0.0")) {
                         reference = null;
                         rate = null;
                     } else {
                         rate = new Approximation(res.group(4));
                         // Turns the MJD reference into a Julian date string by putting "24" in
                         // front and "5" after it, e.g. "41317." becomes "2441317.5".
                         reference = new Approximation("24" + res.group(3) + "5");
                     }
                     LeapEntry entry = new  LeapEntry(date, offset, reference, rate);
                     // Entries are kept in file order, which findEntry treats as sorted by date.
                     entries.addElement(entry);
                 } else {
                     // Lines that don't match, such as headers, are reported and skipped.
                     System.err.println("LeapSeconds:  Unmatched line:\n" + line);
                 }
               }
               loaded = true;
            } catch (IOException ioe) {
               System.err.println("LeapSeconds:  IOException:\n  " + ioe);
            }
        } finally {
            try {
                if (r != null)
                    r.close();
            } catch (IOException ioex) {
                System.err.println("Error closing leap seconds file:\n " + ioex);
            }
        }

    }
    
    private static class LeapEntry {
        private CalriraNumber date;
        private CalriraNumber offset;
        private CalriraNumber reference;
        private CalriraNumber rate;
        
        public LeapEntry(CalriraNumber date, CalriraNumber offset, CalriraNumber reference,
                CalriraNumber rate) {
            this.date=date
            ;
            this.offset=offset;
            this.reference=reference;
            this.rate=rate;
        }
    }
}
