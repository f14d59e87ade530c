package calrira.cpi;

import org.apache.oro.text.regex.PatternMatcherInput;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Perl5Matcher;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.MatchResult;

import calrira.interval.ConversionException;
import calrira.interval.Numeric;
import calrira.interval.NumericException;
import calrira.interval.NumericMath;
import calrira.interval.Approximation;
import calrira.interval.Constants;
import calrira.interval.IntegerValue;
import calrira.interval.CalriraRational;
import calrira.units.Metadata;
import calrira.units.CurrencyProvider;
import calrira.units.UnitValue;
import calrira.units.UnitValueFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This provides historical U.S. dollar and cent values based on the
 * Consumer Price Index.  Data from 1913 onward is read from the St. Louis
 * Federal Reserve (FRED) or the Bureau of Labor Statistics, either from the
 * web or from a copy bundled with the application.  For data earlier than
 * 1913, this source uses a hardcoded table.
 *
 * The units have names like
 *
 * <pre>
 *    dollars_1919_02
 *    USD_1919_07
 * </pre>
 *
 * Note the digit padding to make the sort of the unit names the same way
 * as chronoloical order, and the ordering of the names of year and month.
 */
public class CPISource implements CurrencyProvider {
    private boolean loaded;

    private UnitValue baseValue;  // The base value of our currency, i.e. USD.

    /**
     * Maps each unit name to its UnitValue. Several names share one object for each month or year.
     */
    private Hashtable rates;

    // The scale between the "dollar" and "cent" rates.
    private static Numeric centScale;


    /** Prefixes of the unit names. */
    private static final String dollarPrefix = "dollar_";
    private static final String dollarsPrefix = "dollars_";
    private static final String usdPrefix = "USD_";
    private static final String centPrefix = "cent_";
    private static final String centsPrefix = "cents_";

    /**
     * The resource path where the BLS data is kept.
     */
    private static final String blsResourcePath = "/data/cpiai.txt";
    /**
     * The resourch path where the FRED data is kept.
     */
    private static final String fredResourcePath = "/data/CPIAUCNS.txt";
    /**
     * Whether we are in debug mode.
     */
    private static final boolean debug = false;

    /* 
     * This gets updated when we read the file with the most recent
     * rate.  It is used to scale old US currency to today's dollars.
     */
    private Numeric lastRate;


    /**
     * Precompiled regular expression for access to FRED data.
     */
    private static Pattern pattern;

    static {
        try {
            // centScale is exactly 1/100. If building it fails, centScale is left null.
            centScale = CalriraRational.createFromNumbers(Constants.ONE, 
                                                        Constants.getInteger(100));
        } catch ( ConversionException ce ) { }
    }

    /**
     * A tolerance for recalculating the rounded rate.
     */
    private static final Approximation tolerance =
        new Approximation("0.001");

    static {
        try {
            Perl5Compiler re = new Perl5Compiler();

            pattern = re.compile(
            "^(\\d{4})-(\\d{2})-(\\d{2})\\s+(\\d+(?:\\.\\d*)?)",
            Perl5Compiler.READ_ONLY_MASK);
        } catch ( MalformedPatternException pe ) {
            System.err.println("CPISource:  Error in compiling pattern: " + pe);
        }
    }

    /**
     * Create an instance of this object.
     */
    public CPISource(UnitValue baseValue) {
        this.baseValue = baseValue;
        loaded = false;
        rates = new Hashtable();
    }


    /**
     * Return the name of this provider.
     */
    public String getName() {
        return "CPISource";
    }


    /** 
     * Return an enumeration of the unit names known to this source.
     */
    public Enumeration keys() {
        // Before a load has succeeded this enumeration is empty, because nothing calls a load
        // method from here.
        return rates.keys();
    }


    /**
     * Return a UnitValue for the currency name string passed in
     * or null if no match.
     *
     * For example, "dollar_1950" will return a UnitValue which is the
     * value of the US dollar in 1950.
     */
    public UnitValue findRate(String name) {
        if (!loaded) {
            // Names without a currency prefix return null without loading, so looking up unrelated
            // units never triggers a web fetch or a file read.
            if (!name.startsWith(dollarPrefix) &&
                !name.startsWith(dollarsPrefix) &&
                !name.startsWith(usdPrefix) &&
                !name.startsWith(  "usd_") &&
                !name.startsWith(centPrefix) &&
                !name.startsWith(centsPrefix))
                return null;
            // FRED is tried first and BLS only if FRED did not set loaded. loaded becomes true
            // only when a whole file was read without an IOException, so a failed or missing FRED
            // source falls through to BLS.
            loadFredData();
            if (!loaded) {
                loadBlsData();
            }
        }

        // After a load attempt that failed on every source, rates is still empty, so this returns
        // null.
        return (UnitValue) rates.get(name);
    }

    /**
     * This loads the downloaded CPIAUCNS.txt data from St. Louis
     * Federal Reserve Bank.  It will read from a web location if the
     * file can be found, or failing that, from the resourch bundled
     * with the application.
     */
    public synchronized void loadFredData() {
        // Rechecked under the lock because findRate tests loaded without synchronization, so two
        // callers may both get here; the second must return without reading a source again.
        if(loaded) {
            return;
        }

        BufferedReader reader = openFredUrl();
        if ( reader != null ) {
            parseFredFile(reader);
        } else {
            reader = openFredResource();
            if ( reader != null ) {
                parseFredFile(reader);
            }
        }
    }

    /**
     * This loads the downloaded cpiai.txt data from the Bureau of
     * Labor Statistics.  It will read from a web location if the
     * file can be found, or failing that, from the resourch bundled with
     * the application.
     */
    public synchronized void loadBlsData() {
        if(loaded) {
            return;
        }

        BufferedReader reader = openBlsUrl();
        if ( reader != null ) {
            parseBlsFile(reader);
        } else {
            reader = openBlsResource();
            if ( reader != null ) {
                parseBlsFile(reader);
            }
        }
    }


    /**
     * This attempts to open the FRED file from
     * the location packaged with this program.
     */
    private BufferedReader openFredResource() {
        // Returns null when the file is not packaged with the application, so the caller treats it
        // the same as an unreadable source.
        URL resource = getClass().getResource(fredResourcePath);
        try {
            if (resource == null) {
                return null;
            }
            URLConnection urlc = resource.openConnection();
            return new BufferedReader(new InputStreamReader
                    (urlc.getInputStream()));
        } catch (IOException ioe) {
            System.err.println("Error when reading FRED file from resource: " + ioe);
        }
        return null;
    }

    /**
     * This attempts to open the BLS file from
     * the location packaged with this program.
     */
    private BufferedReader openBlsResource() {
        URL resource = getClass().getResource(blsResourcePath);
        try {
            if (resource == null) {
                return null;
            }
            URLConnection urlc = resource.openConnection();
            return new BufferedReader(new InputStreamReader
                    (urlc.getInputStream()));
        } catch (IOException ioe) {
            System.err.println("Error when reading BLS file from resource: " + ioe);
        }
        return null;
    }

    /**
     * This attempts to open the FRED file from the published web location.
     */
    private BufferedReader openFredUrl() {
        // If we've been marked as loaded, then don't keep trying to fetch the file
        // from the web.
        if ( loaded )
            return null;

        try {
            // A failed connection is caught below and returns null, which makes the caller use the
            // bundled resource instead.
            URL url = new URL(System.getProperty("calrira.dataServer", "https://fred.stlouisfed.org") + "/data/CPIAUCNS.txt");
            URLConnection urlc = null;
            urlc = url.openConnection();

            return new BufferedReader(new InputStreamReader
                (urlc.getInputStream()));
        } catch (MalformedURLException mue) {
            // This should never happen.
            System.err.println("Malformed URL when retrieving CPI data: " + mue);
        } catch ( IOException ioe) {
            System.err.println("Error when reading " +
                "Consumer Price Index file from FTP site." +
                "\nWill use static file for historical U.S. " +
                "currency conversions.  Error is:\n  " + ioe);
        }
        return null;
    }

    /**
     * This attempts to open the BLS file from the published web location.
     */
    private BufferedReader openBlsUrl() {
        // If we've been marked as loaded, then don't keep trying to fetch the file
        // from the web.
        if ( loaded )
            return null;

        try {
            URL url = new URL(System.getProperty("calrira.dataServer", "https://stats.bls.gov") + "/cpi/cpifiles/cpiai.txt");
            URLConnection urlc = null;
            urlc = url.openConnection();

            return new BufferedReader(new InputStreamReader
                (urlc.getInputStream()));
        } catch (MalformedURLException mue) {
            // This should never happen.
            System.err.println("Malformed URL when retrieving CPI data: " + mue);
        } catch ( IOException ioe) {
            System.err.println("Error when reading " +
                "Consumer Price Index file from FTP site." +
                "\nWill use static file for historical U.S. " +
                "currency conversions.  Error is:\n  " + ioe);
        }
        return null;
    }

    /**
     * This parses the format used in the BLS file, which is organized
     * into columns by month and rows by year, followed by a column
     * with the annual average.
     */
    private void parseBlsFile(BufferedReader reader) {
        String lineRead;
        Approximation rate;

        try {
            while ((lineRead = reader.readLine()) != null) {

                try {
                    // The year is taken from characters 5 to 8. Header lines and other short or
                    // non-numeric lines throw here and are skipped by the catches below.
                    int year = Integer.parseInt(lineRead.substring(5, 9));

                    // Years before 1913 are skipped.
                    if ( year < 1913 )
                        continue;

                    // 12 months in a year.
                    for ( int month = 1; month <= 12; month++ ) {
                        // Month m is read from characters m*9+1 up to (m+1)*9. January is 10 to 17
                        // and December is 109 to 116. A line that ends early throws partway
                        // through the loop, but the months before the failing one have already
                        // been stored.
                        rate = new Approximation(
                                lineRead.substring(month*9+1, (month+1)*9).trim() );

                        ScaledRate dollarRate = new ScaledRate(rate);
                        String monthStr = month < 10 ?
                            "0"+month : Integer.toString(month);
                        // The month is zero-padded, as in "1919_02", so the names sort in
                        // chronological order. dollar_, dollars_ and USD_ share one ScaledRate
                        // object and therefore one cached value.
                        rates.put(dollarPrefix + year + "_" + monthStr, dollarRate);
                        rates.put(dollarsPrefix + year + "_" + monthStr, dollarRate);
                        rates.put(usdPrefix + year + "_" + monthStr, dollarRate);

                        // Dividing by centScale (1/100) multiplies the CPI by 100. A cent then
                        // comes out as one hundredth of the dollar's value from the same month.
                        ScaledRate centRate =
                            new ScaledRate(NumericMath.divide(rate, centScale));
                        rates.put(centPrefix + year + "_" + monthStr, centRate);
                        rates.put(centsPrefix + year + "_" + monthStr, centRate);

                        // Left at the last month parsed, so the most recent line in the file sets
                        // the reference for today's dollars.
                        this.lastRate = rate;
                    }

                    // Annual average
                    rate = new Approximation(lineRead.substring(118, 126).trim());

                    ScaledRate dollarRate = new ScaledRate(rate);
                    rates.put(dollarPrefix + year, dollarRate);
                    rates.put(dollarsPrefix + year, dollarRate);

                    ScaledRate centRate =
                        new ScaledRate(NumericMath.divide(rate, centScale));
                    rates.put(centPrefix + year, centRate);
                    rates.put(centsPrefix + year, centRate);

                } catch (NumberFormatException nfe) {
                    // Ignore any bad lines.
                } catch (StringIndexOutOfBoundsException sioobe) {
                    // Ignore any bad lines.
                } catch (NumericException fe) {
                    // Ignore any bad lines.
                }
            }
        } catch ( IOException ioe ) {
            // Return to signify that we couldn't read the file.
            System.err.println("IO Exception: " + ioe);
            return;
        } finally {
            try {
                // The reader is closed on every path, including the early return after an
                // IOException.
                reader.close();
            } catch (IOException ioeignore) {}
        }

        // Set only after the whole file was read without an IOException. Lines skipped for bad
        // numbers or a short length do not stop this.
        loaded = true;

        addHistoricalRates();
    }

    /**
     * This accepts the data as CPIAUCNS.txt file.  An example is:
     *
     *<pre>
     *1913-01-31      9.8
     *1913-02-28      9.8
     *1913-03-31      9.8
     *</pre>
     */
    private void parseFredFile(BufferedReader reader) {
        // The FRED lines hold year, month, day and value as groups 1, 2, 3 and 4. Only groups 1, 2
        // and 4 are used; the day is ignored.
        String lineRead;
        Numeric cpi;

        int lastYear = -1;
        int monthCount = 0;  // Count of the number of months so far this year.
        Numeric annualAverage = new Approximation(0.0);

        Perl5Matcher matcher = new Perl5Matcher();

        try {
            while ((lineRead = reader.readLine()) != null) {

                try {
                    // Lines that do not match, such as the file's header text, are skipped without
                    // raising an exception.
                    if (!matcher.contains(new PatternMatcherInput(lineRead), pattern)) {
                        continue;
                    }
                    MatchResult mr = matcher.getMatch();

                    int year = Integer.parseInt(mr.group(1));
                    int month = Integer.parseInt(mr.group(2));

                    // Years before 1913 are skipped.
                    if ( year < 1913 )
                        continue;

                    cpi = new Approximation(mr.group(4));


                    // This logic computes the average for the 
                    // dollar_yyyy field.  It counts up the number of months
                    // of data read and the sum of the rates
                    // and stores the dollar_yyyy data when one of the following
                    // conditions is met:
                    //   - Year changed from last year
                    //   - Month is = 12 (December is added first, so the year holds all its months)

                    boolean closesYear = (month == 12 && year == lastYear);
                    if (closesYear) {
                        annualAverage = NumericMath.add(annualAverage, cpi);
                        monthCount++;
                    }
                    if (year != lastYear || month == 12) {
                        // We are at a new year.  Store off the last year's dollar average.
                        // Avoid doing this if monthCount is 0, which will happen
                        // on the first iteration and any time after data is too old.

                        if (monthCount != 0) {

                            // The sum is divided by the number of months actually read, so a year
                            // with gaps averages only what was present. For example, 9.8 + 9.8 +
                            // 9.9 over 3 months gives 9.8333…, which is then rounded using the
                            // 0.001 tolerance.
                            annualAverage = NumericMath.round(
                                NumericMath.divide(annualAverage, IntegerValue.valueOf(monthCount)),
                                tolerance );

                            ScaledRate dollarRate = new ScaledRate(annualAverage);
                            rates.put(dollarPrefix + lastYear,  dollarRate);
                            rates.put(dollarsPrefix + lastYear, dollarRate);
                            rates.put(usdPrefix + lastYear,     dollarRate);

                            ScaledRate centRate =
                                new ScaledRate(NumericMath.divide(annualAverage, centScale));
                            rates.put(centPrefix + lastYear,  centRate);
                            rates.put(centsPrefix + lastYear, centRate);

                            annualAverage = new Approximation(0.0);
                            monthCount = 0;
                        }
                    }
                    if (!closesYear) {
                        annualAverage = NumericMath.add(annualAverage, cpi);
                        monthCount++;
                    }
                    lastYear = year;

                    ScaledRate dollarRate = new ScaledRate(cpi);

                    String monthStr = month < 10 ?
                        "0"+month : Integer.toString(month);
                    rates.put(dollarPrefix + year + "_" + monthStr, dollarRate);
                    rates.put(dollarsPrefix + year + "_" + monthStr, dollarRate);
                    rates.put(usdPrefix + year + "_" + monthStr, dollarRate);

                    ScaledRate centRate =
                        new ScaledRate(NumericMath.divide(cpi, centScale));
                    rates.put(centPrefix + year + "_" + monthStr, centRate);
                    rates.put(centsPrefix + year + "_" + monthStr, centRate);

                    // Updated on every accepted line, so after the loop it holds the value from
                    // the last line in the file. Every ScaledRate measures against this value.
                    this.lastRate = cpi;

                } catch (NumberFormatException nfe) {
                    // Ignore any bad lines.
                } catch (StringIndexOutOfBoundsException sioobe) {
                    // Ignore any bad lines.
                } catch (NumericException fe) {
                    // Ignore any bad lines.
                }
            }
        } catch ( IOException ioe ) {
            // Return to signify that we couldn't read the file.
            System.err.println("IO Exception: " + ioe);
            // Returning before loaded is set lets findRate fall back to the next source. Any
            // entries already put in rates stay there and are overwritten by the next parse where
            // keys repeat.
            return;
        } finally {
            try {
                reader.close();
            } catch (IOException ioeignore) {}
        }

        // Historical years are added only after loaded is set and rates is filled, because they
        // are derived from the dollar_2000 entry.
        loaded = true;

        addHistoricalRates();
    }

    /**
     * Adds the dollar and cent values for the given year, computed by
     * dividing the base value by the given rate.
     */
    private void addRate(UnitValue base, int year, double rate) {
        try {
            // Dividing the base by a rate below 1 makes an older dollar worth more. Its dimensions
            // are copied from baseValue, so it combines with other amounts of the same currency.
            UnitValue convertedBase =
                UnitValueFactory.construct(NumericMath.divide(base.getUnitObject(), new Approximation(rate)),
                                       baseValue.getDimensions());
            rates.put(dollarPrefix + year, convertedBase);
            rates.put(dollarsPrefix + year, convertedBase);

            // In this method the value is multiplied by 1/100. The parse methods divide the rate
            // instead, and both give a cent worth one hundredth of a dollar.
            UnitValue centBase = UnitValueFactory.construct(
                NumericMath.multiply(convertedBase.getUnitObject(), centScale),
                convertedBase.getDimensions());
            rates.put(centPrefix + year, centBase);
            rates.put(centsPrefix + year, centBase);
        } catch ( NumericException ne ) {
            // A failure is reported but does not stop the rest of the years from being added.
            System.err.println("Unexpected exception in CPISource.addRate: " + ne);
        }
    }

    /**
     * Not all historical data is available for all years.  For data before the official
     * records, add rates here based on dollar_2000 for the years from 1700 until 1912.
    */
    private void addHistoricalRates() {
        // This needs dollar_2000 to have been loaded already, because every year before 1913 is
        // expressed relative to that year's dollar.
        UnitValue base = (UnitValue)
            rates.get(dollarPrefix + "2000");

        // Each number is that year's price level relative to 2000. For 1700, the 2000 dollar's
        // value divided by 0.063 is about 15.9 times it. These calls only add dollar_ and dollars_
        // entries for the years 1700 to 1912.
        addRate(base, 1700, 0.063 );
        addRate(base, 1701, 0.068 );
        addRate(base, 1702, 0.066 );
        addRate(base, 1703, 0.057 );
        addRate(base, 1704, 0.052 );
        addRate(base, 1705, 0.050 );
        addRate(base, 1706, 0.054 );
        addRate(base, 1707, 0.058 );
        addRate(base, 1708, 0.061 );
        addRate(base, 1709, 0.056 );
        addRate(base, 1710, 0.049 );
        addRate(base, 1711, 0.051 );
        addRate(base, 1712, 0.058 );
        addRate(base, 1713, 0.062 );
        addRate(base, 1714, 0.062 );
        addRate(base, 1715, 0.043 );
        addRate(base, 1716, 0.035 );
        addRate(base, 1717, 0.037 );
        addRate(base, 1718, 0.044 );
        addRate(base, 1719, 0.045 );
        addRate(base, 1720, 0.037 );
        addRate(base, 1721, 0.034 );
        addRate(base, 1722, 0.036 );
        addRate(base, 1723, 0.037 );
        addRate(base, 1724, 0.039 );
        addRate(base, 1725, 0.046 );
        addRate(base, 1726, 0.045 );
        addRate(base, 1727, 0.042 );
        addRate(base, 1728, 0.039 );
        addRate(base, 1729, 0.039 );
        addRate(base, 1730, 0.039 );
        addRate(base, 1731, 0.034 );
        addRate(base, 1732, 0.033 );
        addRate(base, 1733, 0.032 );
        addRate(base, 1734, 0.033 );
        addRate(base, 1735, 0.033 );
        addRate(base, 1736, 0.032 );
        addRate(base, 1737, 0.032 );
        addRate(base, 1738, 0.034 );
        addRate(base, 1739, 0.031 );
        addRate(base, 1740, 0.032 );
        addRate(base, 1741, 0.044 );
        addRate(base, 1742, 0.039 );
        addRate(base, 1743, 0.034 );
        addRate(base, 1744, 0.032 );
        addRate(base, 1745, 0.031 );
        addRate(base, 1746, 0.032 );
        addRate(base, 1747, 0.034 );
        addRate(base, 1748, 0.040 );
        addRate(base, 1749, 0.041 );
        addRate(base, 1750, 0.041 );
        addRate(base, 1751, 0.041 );
        addRate(base, 1752, 0.042 );
        addRate(base, 1753, 0.041 );
        addRate(base, 1754, 0.039 );
        addRate(base, 1755, 0.038 );
        addRate(base, 1756, 0.037 );
        addRate(base, 1757, 0.039 );
        addRate(base, 1758, 0.042 );
        addRate(base, 1759, 0.048 );
        addRate(base, 1760, 0.047 );
        addRate(base, 1761, 0.044 );
        addRate(base, 1762, 0.046 );
        addRate(base, 1763, 0.046 );
        addRate(base, 1764, 0.043 );
        addRate(base, 1765, 0.043 );
        addRate(base, 1766, 0.048 );
        addRate(base, 1767, 0.046 );
        addRate(base, 1768, 0.044 );
        addRate(base, 1769, 0.045 );
        addRate(base, 1770, 0.049 );
        addRate(base, 1771, 0.047 );
        addRate(base, 1772, 0.053 );
        addRate(base, 1773, 0.049 );
        addRate(base, 1774, 0.047 );
        addRate(base, 1775, 0.045 );
        addRate(base, 1776, 0.051 );
        addRate(base, 1777, 0.062 );
        addRate(base, 1778, 0.081 );
        addRate(base, 1779, 0.071 );
        addRate(base, 1780, 0.080 );
        addRate(base, 1781, 0.065 );
        addRate(base, 1782, 0.071 );
        addRate(base, 1783, 0.062 );
        addRate(base, 1784, 0.060 );
        addRate(base, 1785, 0.057 );
        addRate(base, 1786, 0.055 );
        addRate(base, 1787, 0.054 );
        addRate(base, 1788, 0.052 );
        addRate(base, 1789, 0.051 );
        addRate(base, 1790, 0.053 );
        addRate(base, 1791, 0.055 );
        addRate(base, 1792, 0.056 );
        addRate(base, 1793, 0.058 );
        addRate(base, 1794, 0.064 );
        addRate(base, 1795, 0.073 );
        addRate(base, 1796, 0.077 );
        addRate(base, 1797, 0.074 );
        addRate(base, 1798, 0.072 );
        addRate(base, 1799, 0.072 );
        addRate(base, 1800, 0.073 );
        addRate(base, 1801, 0.074 );
        addRate(base, 1802, 0.063 );
        addRate(base, 1803, 0.066 );
        addRate(base, 1804, 0.069 );
        addRate(base, 1805, 0.068 );
        addRate(base, 1806, 0.071 );
        addRate(base, 1807, 0.067 );
        addRate(base, 1808, 0.073 );
        addRate(base, 1809, 0.072 );
        addRate(base, 1810, 0.072 );
        addRate(base, 1811, 0.077 );
        addRate(base, 1812, 0.078 );
        addRate(base, 1813, 0.093 );
        addRate(base, 1814, 0.102 );
        addRate(base, 1815, 0.090 );
        addRate(base, 1816, 0.082 );
        addRate(base, 1817, 0.078 );
        addRate(base, 1818, 0.074 );
        addRate(base, 1819, 0.074 );
        addRate(base, 1820, 0.068 );
        addRate(base, 1821, 0.066 );
        addRate(base, 1822, 0.068 );
        addRate(base, 1823, 0.061 );
        addRate(base, 1824, 0.056 );
        addRate(base, 1825, 0.058 );
        addRate(base, 1826, 0.058 );
        addRate(base, 1827, 0.058 );
        addRate(base, 1828, 0.055 );
        addRate(base, 1829, 0.054 );
        addRate(base, 1830, 0.054 );
        addRate(base, 1831, 0.050 );
        addRate(base, 1832, 0.050 );
        addRate(base, 1833, 0.049 );
        addRate(base, 1834, 0.050 );
        addRate(base, 1835, 0.051 );
        addRate(base, 1836, 0.054 );
        addRate(base, 1837, 0.056 );
        addRate(base, 1838, 0.054 );
        addRate(base, 1839, 0.054 );
        addRate(base, 1840, 0.050 );
        addRate(base, 1841, 0.051 );
        addRate(base, 1842, 0.048 );
        addRate(base, 1843, 0.043 );
        addRate(base, 1844, 0.044 );
        addRate(base, 1845, 0.044 );
        addRate(base, 1846, 0.045 );
        addRate(base, 1847, 0.048 );
        addRate(base, 1848, 0.046 );
        addRate(base, 1849, 0.045 );
        addRate(base, 1850, 0.046 );
        addRate(base, 1851, 0.045 );
        addRate(base, 1852, 0.045 );
        addRate(base, 1853, 0.045 );
        addRate(base, 1854, 0.049 );
        addRate(base, 1855, 0.050 );
        addRate(base, 1856, 0.049 );
        addRate(base, 1857, 0.051 );
        addRate(base, 1858, 0.048 );
        addRate(base, 1859, 0.049 );
        addRate(base, 1860, 0.049 );
        addRate(base, 1861, 0.051 );
        addRate(base, 1862, 0.059 );
        addRate(base, 1863, 0.073 );
        addRate(base, 1864, 0.092 );
        addRate(base, 1865, 0.095 );
        addRate(base, 1866, 0.093 );
        addRate(base, 1867, 0.086 );
        addRate(base, 1868, 0.083 );
        addRate(base, 1869, 0.080 );
        addRate(base, 1870, 0.076 );
        addRate(base, 1871, 0.071 );
        addRate(base, 1872, 0.071 );
        addRate(base, 1873, 0.070 );
        addRate(base, 1874, 0.066 );
        addRate(base, 1875, 0.064 );
        addRate(base, 1876, 0.063 );
        addRate(base, 1877, 0.061 );
        addRate(base, 1878, 0.058 );
        addRate(base, 1879, 0.058 );
        addRate(base, 1880, 0.060 );
        addRate(base, 1881, 0.060 );
        addRate(base, 1882, 0.060 );
        addRate(base, 1883, 0.059 );
        addRate(base, 1884, 0.057 );
        addRate(base, 1885, 0.056 );
        addRate(base, 1886, 0.055 );
        addRate(base, 1887, 0.055 );
        addRate(base, 1888, 0.055 );
        addRate(base, 1889, 0.054 );
        addRate(base, 1890, 0.053 );
        addRate(base, 1891, 0.053 );
        addRate(base, 1892, 0.053 );
        addRate(base, 1893, 0.052 );
        addRate(base, 1894, 0.050 );
        addRate(base, 1895, 0.049 );
        addRate(base, 1896, 0.049 );
        addRate(base, 1897, 0.049 );
        addRate(base, 1898, 0.049 );
        addRate(base, 1899, 0.049 );
        addRate(base, 1900, 0.049 );
        addRate(base, 1901, 0.046 );
        addRate(base, 1902, 0.052 );
        addRate(base, 1903, 0.052 );
        addRate(base, 1904, 0.052 );
        addRate(base, 1905, 0.052 );
        addRate(base, 1906, 0.052 );
        addRate(base, 1907, 0.052 );
        addRate(base, 1908, 0.052 );
        addRate(base, 1909, 0.052 );
        addRate(base, 1910, 0.052 );
        addRate(base, 1911, 0.052 );
        addRate(base, 1912, 0.058 );
    }


    /**
     * Get the UnitValue for this unit name.
     *
     * This is equivalent to findRate.
     */
    public Object get(String name) {
        // Delegates to findRate, so a call to get can trigger the first load just as findRate
        // does.
        return findRate(name);
    }

    /**
     * A UnitValue whose value is the base value scaled by the ratio of the
     * most recent rate to this rate.  The value is computed once and cached.
     */
    private class ScaledRate implements UnitValue {

        private Numeric scale;     // The CPI value for this unit
        private Numeric cachedValue; // Used by getUnitObject only

        /**
         * Create an instance of this object.
         */
        private ScaledRate(Numeric s) {
            scale = s;
        }

        /**
         * Return a Metadata object.
         */
        public Metadata getDimensions() {
            // A ScaledRate always reports the base currency's dimensions, so it converts against
            // USD.
            return baseValue.getDimensions();
        }

        /**
         * Return a Numeric object.
         */
        public Numeric getUnitObject() {
            // The value is computed once, on first use, from baseValue and lastRate as they are at
            // that moment, and it is never recomputed afterwards.
            if ( cachedValue != null ) {
                return cachedValue;
            } else {
                try {
                    // The value is base × lastRate / scale. For example, with a base of 1 USD,
                    // lastRate = 300 and scale = 9.8, a dollar of that month is worth about 30.61
                    // current dollars.
                    cachedValue =
                        NumericMath.multiply(baseValue.getUnitObject(),
                                       NumericMath.divide(lastRate, scale));
                    return cachedValue;
                } catch ( NumericException fe ) {
                    System.err.println("Unexpected exception in CPISource.getScale: " + fe);
                    // On a numeric failure this returns null and leaves the cache empty, so the
                    // next call tries the calculation again.
                    return null;
                }
            }
        }
    }
}
