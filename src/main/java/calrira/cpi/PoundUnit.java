package calrira.cpi;

import org.apache.oro.text.regex.PatternMatcherInput;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Perl5Matcher;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.MatchResult;

import calrira.errors.CalriraException;
import calrira.interval.Approximation;
import calrira.interval.ConversionException;
import calrira.interval.IncomparableException;
import calrira.interval.Constants;
import calrira.interval.CalriraNumber;
import calrira.interval.CalriraRational;
import calrira.interval.Numeric;
import calrira.interval.NumericException;
import calrira.interval.NumericMath;
import calrira.units.CurrencyProvider;
import calrira.units.Metadata;
import calrira.units.UnitValue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Provides British monetary units adjusted by the UK consumer price index.
 * This parses units in the form "unit_year", e.g. "pound_1950".  Units
 * may include "pound", "shilling", "penny", "pounds", "shillings", "pence",
 * "guinea", "crown", etc.
 */
public class PoundUnit implements CurrencyProvider
{
  /**
   * The unit in which the adjusted values are expressed.
   */
  private UnitValue baseUnit;

  /**
   * A mapping from integer years to CPI of that year.
   */
  private Hashtable cpiByYear;
  
  /**
   * This is a hashtable mapping "shilling", "penny", etc to their values in
   * terms of pounds.
   */
  private Hashtable pre1971Units;

  /**
   * This is a hashtable mapping "pence", "penny" etc. to their values in
   * terms of pounds.
   */
  private Hashtable post1970Units;
  
  /**
   * A hashtable mapping lookup values to results.  This is partly a cache.
   */
  private Hashtable resultCache;
  
  private static final String CPI_RESOURCE = "/data/ukcpi.txt";
  
  /**
   * Static and shared by every instance, but compiled inside the instance method loadCpi, so it is
   * recompiled the first time each instance loads its CPI.
   */
  private static Pattern CPI_PATTERN = null;
  
  private boolean unitsLoaded = false;

  private boolean cpiLoaded = false;
  
  /**
   * Ends up as the CPI of the last matching nonzero line in the file. Every adjusted result is
   * scaled to that line's year, whatever year it is.
   */
  private Numeric latestCpi = null;
  
  private static final boolean DEBUG = false;

  public PoundUnit(UnitValue baseUnit)
  {
    this.baseUnit = baseUnit;
  }

  /**
   * Runs at most once per instance. cpiLoaded is set even when the resource is missing or
   * unreadable, so a failed load is never retried and every lookup afterwards returns null.
   */
  private synchronized void loadCpi()
  {
    if (cpiLoaded)
      return;

    // Compile regex that we will use to match data out of the CPI file.
    // This consists of a quoted 4-digit year, a comma, then a quoted
    // floating point CPI.
    
    try
    {
      CPI_PATTERN = (new Perl5Compiler()).compile(
        "^\"(\\d{4})\"\\s*,\\s*\"(\\d+\\.?\\d*)\"", Perl5Compiler.READ_ONLY_MASK);
    }
    catch(MalformedPatternException e)
    {
      System.err.println("PoundSource:  Error in compiling pattern: " + e);
    }

    // readCpiFile stores into cpiByYear, which loadUnits creates. Skipping this step would throw
    // NullPointerException on the first CPI line.
    if (!unitsLoaded)
      loadUnits();

    readCpiFile();

    cpiLoaded = true;
  }
  
  private synchronized void loadUnits()
  {
    if (unitsLoaded)
      return;
    
    pre1971Units = new Hashtable();
    post1970Units = new Hashtable();
    // Created here rather than in readCpiFile, which is why loadUnits must run before the CPI file
    // is read.
    cpiByYear = new Hashtable();

    // A non-null resultCache is only guaranteed once loadUnits has run. lookupUnit reads the cache
    // only after cpiLoaded is true, which implies this has run.
    resultCache = new Hashtable();
    
    // These values are in fractions of a pound, and they should all be precise
    // (0 uncertainty).
    
    pre1971Units.put("pound", Constants.ONE);
    pre1971Units.put("pounds", Constants.ONE);
    pre1971Units.put("GBP", Constants.ONE);
    pre1971Units.put("sovereign", Constants.ONE);
    pre1971Units.put("sovereigns", Constants.ONE);

    try
    {
      // Each entry is an exact rational fraction of one pound. For example, 12 pence make a
      // shilling because 240 / 20 = 12.
      CalriraNumber shilling = CalriraRational.createFromNumbers(
        Constants.ONE, Constants.of(20));
      pre1971Units.put("shilling", shilling);
      pre1971Units.put("shillings", shilling);

      CalriraNumber penny = CalriraRational.createFromNumbers(
        Constants.ONE, Constants.of(240));
      pre1971Units.put("penny", penny);
      pre1971Units.put("pence", penny);
      
      CalriraNumber farthing = CalriraRational.createFromNumbers(
        Constants.ONE, Constants.of(960));
      pre1971Units.put("farthing", farthing);
      pre1971Units.put("farthings", farthing);
      
      CalriraNumber groat = CalriraRational.createFromNumbers(
        Constants.ONE, Constants.of(60));
      pre1971Units.put("groat", groat);
      pre1971Units.put("groats", groat);

      CalriraNumber florin = CalriraRational.createFromNumbers(
        Constants.ONE, Constants.of(10));
      pre1971Units.put("florin", florin);
      pre1971Units.put("florins", florin);

      CalriraNumber noble = CalriraRational.createFromNumbers(
        Constants.ONE, Constants.of(3));
      pre1971Units.put("noble", noble);
      pre1971Units.put("nobles", noble);

      // 162/240 is 162 old pence, or 0.675 pound (13 shillings 6 pence).
      CalriraNumber merk = CalriraRational.createFromNumbers(
        Constants.of(162), Constants.of(240));
      pre1971Units.put("merk", merk);
      pre1971Units.put("merks", merk);

      // 160/240 reduces to 2/3 pound, which is 13 shillings 4 pence.
      CalriraNumber mark = CalriraRational.createFromNumbers(
        Constants.of(160), Constants.of(240));
      pre1971Units.put("mark", mark);
      pre1971Units.put("marks", mark);

      CalriraNumber crown = CalriraRational.createFromNumbers(
        Constants.ONE, Constants.of(4));
      pre1971Units.put("crown", crown);
      pre1971Units.put("crowns", crown);

      // 21 shillings, so one guinea = 1.05 pound.
      CalriraNumber guinea = CalriraRational.createFromNumbers(
        Constants.of(21), Constants.of(20));
      pre1971Units.put("guinea", guinea);
      pre1971Units.put("guineas", guinea);

      // Post-decimalization

      post1970Units.put("pound", Constants.ONE);
      post1970Units.put("pounds", Constants.ONE);
      post1970Units.put("GBP", Constants.ONE);

      // After decimalization a penny is 1/100 pound instead of 1/240.
      CalriraNumber decimalPenny = CalriraRational.createFromNumbers(
        Constants.ONE, Constants.of(100));
      post1970Units.put("penny", decimalPenny);
      post1970Units.put("pence", decimalPenny);

      // A shilling keeps its value of 1/20 pound (5 new pence). Units with no entry here, such as
      // "florin", make a post-1970 lookup return null.
      CalriraNumber decimalShilling = CalriraRational.createFromNumbers(
        Constants.ONE, Constants.of(20));
      post1970Units.put("shilling", decimalShilling);
      post1970Units.put("shillings", decimalShilling);
    }
    catch (ConversionException e)
    {
      // This should never happen since we have hard-coded all of the values.
    }
    
    unitsLoaded= true;
  }

  /**
   * Read the default CPI file and load entries into a hash table.  This only
   * needs to be done once.
   */
  private void readCpiFile()
  {
    Perl5Matcher matcher = new Perl5Matcher();
    
    BufferedReader reader = null;
    // Used only to drop "0.0" CPI entries. A line whose comparison throws is dropped as well.
    Approximation zero = new Approximation("0.0");
    
    URL url = getClass().getResource(CPI_RESOURCE);

    try
    {
      if (url != null)
      {
        URLConnection uc = url.openConnection();
        reader = new BufferedReader(new InputStreamReader(uc.getInputStream()));
        
        String line;
        
        while((line = reader.readLine()) != null)
        {
          PatternMatcherInput input = new PatternMatcherInput(line);
          // Lines that don't match, such as headers or blank lines, are skipped without a message.
          if (matcher.contains(input, CPI_PATTERN))
          {
            MatchResult matchResult = matcher.getMatch();
            try
            {
              int year = Integer.parseInt(matchResult.group(1));
              Integer yearObj = new Integer(year);
              Approximation cpi = new Approximation(matchResult.group(2));
              
              // Filter out "0.0" entries, which have no meaning.
              try
              {
                if (NumericMath.compare(zero, cpi) == 0)
                  continue;
              }
              catch (NumericException | IncomparableException e)
              {
                continue;
              }
              
              // A repeated year overwrites the earlier value. latestCpi follows file order, not
              // the largest year.
              latestCpi = cpi;
              cpiByYear.put(yearObj, cpi);
            }
            catch (NumberFormatException e)
            {
              System.err.println("PoundSource:  invalid year " + matchResult.group(1));
            }
          }
        }
      }
      else
      { 
        System.err.println("PoundSource:  URL is null for resource " + CPI_RESOURCE);
      }
    }
    catch (IOException e)
    {
      System.err.println("PoundSource:  Error when reading UK CPI file from resource: " + e);
    }
    finally
    {
      try
      {
        if (reader != null)
          reader.close();
      }
      catch(IOException e) {}
    }    
  }
  
  public String getName()
  {
    return "PoundSource";
  }

  /**
   * Returns null rather than an empty enumeration before the CPI is loaded. Afterwards it lists
   * only terms already looked up and cached, not every term that could resolve.
   */
  public Enumeration keys()
  {
    // If the CPI hasn't been loaded, we don't have results yet.
    if (!cpiLoaded)
      return null;
    
    return resultCache.keys();
  }
  
  public UnitValue lookupUnit(String term)
  {
    // Check our cache of previous results to see if we've already returned
    // this value.  Don't load the CPI if we haven't previously loaded it.
    if (cpiLoaded)
    {
      // Skipped until the CPI is loaded, because resultCache may not exist yet.
      UnitValue result = ((UnitValue)(resultCache.get(term)));
      if (result != null)
        return result;
    }

  
    // Find the last instance of the separator in the term
    int separatorPos = term.lastIndexOf("_");
    // The split is at the last underscore, so "a_b_1950" gives unit "a_b" and year 1950. A term
    // with no underscore is not handled here.
    if (separatorPos == -1)
      return null;

    // We split up the expression into two parts: A unit and a year.  Then
    // we resolve the unit to a quantity in pounds, and we resolve the year
    // to a CPI factor.  Then we just return the unit multiplied by the
    // CPI factor.
    
    int year;
    Integer yearInt;

    // A non-numeric year fails parseInt and returns null. A negative year parses but fails the
    // 1200 check.
    try
    {
      // Parse the number after the separator.
      year = Integer.parseInt(term.substring(separatorPos + 1));
      
      // Fail without error if the year is before 1200.
      if (year < 1200)
        return null;
      
      // Years 2016 through 2018 use the CPI of 2016.
      if (year >= 2016 && year <= 2018)
        year = 2016;
      
      // The cache key is the full original term, so "pound_2017" and "pound_2016" are cached
      // separately even though both use the 2016 CPI.
      yearInt = new Integer(year);
    }
    catch(NumberFormatException e)
    {
      return null;
    }

    // If we haven't built the unit tables yet, do it.
    if (!unitsLoaded)
      loadUnits();

    // Year 1970 and earlier use the pre-decimal table. From 1971 the decimal table is used.
    Numeric value;
    // The unit is checked before loadCpi is called, so a term with an unknown unit never triggers
    // reading the CPI file.
    String unitString = term.substring(0, separatorPos);
    
    // Resolve unit name to value in terms of pound. This is just raw value,
    // not adjusted value.  Fail silently if this is an invalid unit (e.g. "florin"
    // in 2000, "sheep" in any year, etc.)
    if (year <= 1970)
      value = (Numeric)pre1971Units.get(unitString);
    else
      value = (Numeric)post1970Units.get(unitString);

    // If this is an invalid unit, return.
    if (value == null)
      return null;
    
    // Resolve year to CPI (consumer price index)
    loadCpi();
    // Returns null for any year with no nonzero entry in the file.
    Numeric cpi =(Numeric)cpiByYear.get(yearInt);

    // Compute real value:
    //   latestCPI / yearCPI * value * base unit
    if (cpi == null)
      return null;
    
    AdjustedPound result;

    try
    {
      result = new AdjustedPound(cpi, value);
    }
    catch(NumericException e)
    {
      System.err.println("PoundSource: Unexpected numeric exception when looking up " + term + "\n  " + e);
      return null;
    }
    
    // Cache this result!  
    resultCache.put(term, result);
    // Only successful lookups are cached. A null result is recomputed on every call.
    return result;
  }
  
  public Object get(String s)
  {
    return lookupUnit(s);
  }

  /**
   * Class which represents a currency amount adjusted to the latest CPI.
   */
  private class AdjustedPound implements UnitValue
  {
    /**
     * The scaled value, fixed when the object is built.
     */
    private Numeric convertedUnit;
    
    /**
     * Computes latestCpi / cpi * value * base. For example, with latestCpi 500, a year CPI of 50
     * and a shilling (1/20), the result is 500 / 50 * 1/20 = 0.5 of the base unit.
     */
    private AdjustedPound(Numeric cpi, Numeric value) throws NumericException
    {
      convertedUnit = NumericMath.multiply(
                        NumericMath.multiply(
                          NumericMath.divide(latestCpi, cpi),
                            value), baseUnit.getUnitObject());
    }
    
    public Metadata getDimensions()
    {
      // The dimensions are always those of the base unit. Only the magnitude is CPI-adjusted.
      return baseUnit.getDimensions();
    }
    
    public Numeric getUnitObject()
    {
      return convertedUnit;
    }
  }
}
