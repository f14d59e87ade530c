package calrira.cpi;

import calrira.expr.Environment;
import calrira.expr.EnumerationStacker;
import calrira.expr.NumericValue;
import calrira.interval.Approximation;
import calrira.interval.Constants;
import calrira.interval.Numeric;
import calrira.interval.NumericException;
import calrira.interval.NumericMath;
import calrira.units.CurrencyProvider;
import calrira.units.Metadata;
import calrira.units.UnitFactory;
import calrira.units.UnitStore;
import calrira.units.UnitMath;
import calrira.units.UnitValue;

import java.io.BufferedReader;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Currency provider that fetches exchange rates from the web, falling back
 * to a bundled cache of rates.
 */
public class CurrencySource implements CurrencyProvider {

	private static final boolean debugEnabled = false;

	// Local environment
	private Environment environment;

	// Local currency (base of all)
	// Exchange rates as base:foreign rates.
	private String baseCurrency;

	// The base unit corresponding to baseCurrency
	private UnitValue baseUnit;

	// Store exchange rate here
	private Hashtable ratesByCode;
	// Keys are synonyms for the ratesByCode codes.
	private Hashtable codeByName;
	// Aliases that haven't been created yet because we can't have multiple
	// currency units with conflicting names.
	private Hashtable pendingAliases;

	// Unit used to scale the metal currencies (e.g. gold, silver.)
	private UnitValue scaleUnit;

	// Cache timeouts in milliseconds
	private long cacheTimeout = 60*60*1000L;  // 1 hour

	// If true, offline mode disables the webpage fetch and goes right
	// to the cache.
	private static boolean offlineMode = false;

	// Cache information

	// Unparsed date string.
	private static String cacheDate = null;
	// Second line of the cache file.
	private static String cacheStamp = null;
	// Values from the cache file.
	// Associates Numerics with currency codes.
	private static Hashtable cachedValues = null;

	private class CurrencyRate implements UnitValue {
		// Currency code (from ISO 4217)
		private String code;
		// Base units (something like US$/$)
		private Metadata unitType;
		// If non-null, it is a scale factor to multiply all of the
		// values here by.
		private Numeric scaleRate;

		// If this is an empty stub, it doesn't have the rate value yet.
		// If a value has been computed, it is stored here.
		// If non-null, the exchange rate.
		private Numeric cachedRate;
		// If cachedRate is set (e.g. if this is not a stub) this is when
		// it was cached.  Expressed as milliseconds since Jan 1, 1970.
		private long fetchedAt;

		// Constructs a stub CurrencyRate object.
		public CurrencyRate(String code, Metadata unitType) {
			this.code = code;
			this.unitType = unitType;
			this.scaleRate = null;

			// Set up the stub.
			this.cachedRate = null;
			this.fetchedAt = 0;
		}

		// Constructs a stub CurrencyRate object using a scale value.
		public CurrencyRate(String code, Metadata unitType, UnitValue scaleUnit) {
			this.code = code;

			// The unit type combines the base currency dimensions with those of the scale unit, so
			// a metal rate carries both sets of dimensions.
			this.unitType = UnitFactory.create(unitType, scaleUnit.getDimensions());
			this.scaleRate = scaleUnit.getUnitObject();

			// Set up the stub.
			this.cachedRate = null;
			this.fetchedAt = 0;
		}

		public Numeric getUnitObject() {
			// A cached rate is reused only while it is younger than cacheTimeout; after that the
			// rate is fetched again or looked up from the cache file.
			if (cachedRate != null) {
				long ts = System.currentTimeMillis();
				if (ts - fetchedAt <= cacheTimeout)
					return cachedRate;
			}

			// The base currency always converts at exactly one, with no network access. fetchedAt
			// is left untouched, so after an hour this branch simply runs again.
			if (code.equals(baseCurrency)) {
				// Dummy case when currency = base currency.
				cachedRate = Constants.ONE;
				return cachedRate;
			}

			// In offline mode the web request is skipped and the bundled cache file answers
			// instead. That result is not stored in cachedRate, so each call repeats the lookup.
			if (offlineMode)
				return lookupRate(code, scaleRate);

			URL url;

			try {
				String desiredCurrency = baseCurrency;
				String exchangeCurrency = code;

				// Rates are requested as one unit of the base currency in the foreign currency;
				// the value read is inverted below, so cachedRate is base units per one foreign
				// unit.
				url = new URL(System.getProperty("calrira.dataServer", "http://www.xe.com") + "/currencyconverter/convert/?"
					      + "Amount=1&From=" + URLEncoder.encode(desiredCurrency)
					      + "&To=" + URLEncoder.encode(exchangeCurrency));
			}
			catch (MalformedURLException e) {
				// A malformed URL returns null with no cache fallback, unlike the I/O failure path
				// below.
				System.out.println(e);
				return null;
			}

			BufferedReader buf = null;
			FilterOutputStream os = null;

			try {
				// Marker text that precedes the quoted amount in the fetched page. The amount is
				// the text between the end of this marker and the next double quote on the same
				// line.
				String terminator = "uccResultUnit' data-amount=\"";
				URLConnection conn = url.openConnection();
				conn.setUseCaches(false);
				conn.setRequestProperty("User-Agent", "Mozilla/5.0 (X11; Fedora; Linux x86_64; rv:50.0) Gecko/20100101 Firefox/50.0");

				buf = new BufferedReader(new InputStreamReader(conn.getInputStream()));

				String line;
				while ((line = buf.readLine()) != null) {
					// We look for the magic terminator for rates.
					int pos1 = line.indexOf(terminator);
					if (pos1 >= 0) {
						pos1 += terminator.length();
						// Here's where the value is returned.
						int pos2 = line.indexOf("\"", pos1);
						if (pos2 >= 0) {
							String rateAmount = line.substring(pos1, pos2);
							// Thousands separators are removed so that a quote such as "1,234.5"
							// parses as 1234.5.
							rateAmount = stripCommas(rateAmount);
							cachedRate = new Approximation(rateAmount);
							try {
								// The fetch time is set before the arithmetic, so if reciprocal or
								// multiply throws, fetchedAt is already updated while cachedRate
								// still holds the raw, uninverted quote.
								fetchedAt = System.currentTimeMillis();
								// Invert the quoted rate: if 1 base buys 150 foreign, one foreign
								// unit is worth 1/150 base. A zero quote makes reciprocal throw,
								// which returns null rather than falling back to the cache.
								cachedRate = NumericMath.reciprocal(cachedRate);
								if (scaleRate != null) {
									// Scaled currencies (the metals) multiply the per-unit rate by
									// the scale factor taken from the scale unit, so the result is
									// in base currency per scale unit.
									cachedRate = NumericMath.multiply(cachedRate, scaleRate);
								}
								return cachedRate;
							}
							catch (NumericException e) {
								return null;
							}
						}
					}

				}
			}
			catch (IOException e) {
				// In case of error, try the cache...
				return lookupRate(code, scaleRate);
			}
			finally {
				try {
					if (os != null)
						os.close();
					if (buf != null)
						buf.close();
				}
				catch (IOException e) { }
			}
			// Reached when the page contained no usable marker line; the bundled cache is used
			// instead.
			return lookupRate(code, scaleRate);
		}

		public Metadata getDimensions() {
			return unitType;
		}
	}


	// This is a small helper class that counts how many currencies
	// share a currency name.
	private static class UnitAlias {
		private String currencyCode;
		private int count;

		public UnitAlias(String currencyCode) {
			this.currencyCode = currencyCode;
			// The code recorded here is the first currency that registered the name; later
			// registrations only raise the count.
			this.count = 1;
		}

		public void increment() {
			count++;
		}

		public int getCount() { return count; }

		public String getCurrencyCode() {
			return currencyCode;
		}
	}


	/**
	 * Create a currency source that uses the given string as the currency
	 * It starts up encoding conversion factor stubs.
	 * @param baseCurrency three-letter code for the base currency (example: "USD")
	 * @param baseUnit Unit matching the base currency (example: US$)
	 * @param scaleUnit Unit to use as the base to scale currency values (e.g. "gold")
	 */
	public CurrencySource(String baseCurrency, UnitValue baseUnit, UnitValue scaleUnit, Environment env) {
		this.baseCurrency = baseCurrency;
		this.baseUnit = baseUnit;
		this.scaleUnit = scaleUnit;
		this.environment = env;

		ratesByCode = new Hashtable();
		codeByName = new Hashtable();
		registerCurrencies();
		// Must run after registerCurrencies, because it looks up the USD rate that
		// registerCurrencies creates.
		initScaledUnits();
	}


	/**
	 * Set the cache time to live for all conversions (in milliseconds).
	 * @param timeout the timeout in milliseconds
	 */
	public void setCacheTimeout(long timeout) {
		this.cacheTimeout = timeout;
	}


	public String getName() {
		return "CurrencySource";
	}

	/**
	 * Here we return a list of the ISO 4217 currency codes
	 * (examples: "USD", "GBP") and synonyms (examples: "dollar",
	 * "pound").
	 */
	public Enumeration keys() {
		EnumerationStacker stacker = new EnumerationStacker();
		// Codes and synonyms are both listed, so one currency can appear under many keys.
		stacker.push(ratesByCode.keys());
		stacker.push(codeByName.keys());
		return stacker;
	}

    /**
     * Lookup a currency rate, by synonym or by currency code.
     * @param name the name of the currency (usually a three letter code)
     * @return the UnitValue for the exchange rate, or null if unknown.
     */
	public UnitValue findRate(String name) {
		// Synonyms are checked before codes, so a synonym that equals a currency code would hide
		// that code.
		CurrencyRate retval = null;

		String synonym = (String) codeByName.get(name);
		if (synonym != null) {
			retval = (CurrencyRate) ratesByCode.get(synonym);
		} else {
			retval = (CurrencyRate) ratesByCode.get(name);
		}

		return retval;
	}

    /**
     * Adds a currency whose value is scaled by the given unit.
     * @param unitName the name of the unit (e.g. "Gold")
     * @param currencyCode the three-letter code for the currency
     * @param scaleUnit the unit to scale the rate by
     */
	private void addScaledUnit(String unitName, String currencyCode, UnitValue scaleUnit) {
		String cn;

		// Check to see if currency code is already here.
		cn = toKey(unitName);
		// The first registration of a name wins; later duplicates are reported and ignored, so
		// call order decides conflicts.
		if (codeByName.get(cn) == null) {
			codeByName.put(cn, currencyCode);
		} else {
			System.out.println("Duplicate units for " + cn);
		}

		if (ratesByCode.get(currencyCode) == null) {
			ratesByCode.put(currencyCode, new CurrencyRate(currencyCode, baseUnit.getDimensions(),
				scaleUnit));
		}
	}

    /**
     * We have a stub table of currencies we do know about.
     * @param countryName the country this currency is associated with
     * @param currencyName the name of the currency (e.g. "pound", "dollar")
     * @param currencyCode the three-letter computing code for the currency
     */
	private void addCurrency(String countryName, String currencyName, String currencyCode) {
		String cn;
		boolean isObsolete = false;

		cn = toKey(countryName);

		// Entries whose country contains "OBSOLETE" get only the combined country_currency name.
		// This keeps the plain country name and country_currency free for the current currency.
		if (countryName.indexOf("OBSOLETE") != -1)
			isObsolete = true;

		// Unless the currency is obsolete, add the country name by itself.
		if (!isObsolete) {
			// Just add the country name as a synonym.
			if (codeByName.get(cn) == null) {
				codeByName.put(cn, currencyCode);
			} else {
				System.out.println("Duplicate units for " + cn);
			}
		}

		// Entries with a null currency name, such as "Euro" or the "€" sign, register only their
		// first argument as a name.
		if (countryName != null && currencyName != null) {
			// Add the country name and the currency name (e.g. "United_States_Dollar")
			cn = toKey(countryName+"_"+currencyName);

			if (codeByName.get(cn) == null) {
				codeByName.put(cn, currencyCode);
			} else {
				System.out.println("Duplicate units for " + cn);
			}

			// Add the country name with _currency (example: you can refer to
			// the yen with "Japan_currency").
			if (!isObsolete) {
				cn = toKey(countryName+"_currency");

				if (codeByName.get(cn) == null) {
					codeByName.put(cn, currencyCode);
				} else {
					System.out.println("Duplicate units for " + cn);
				}
			}
		}

		// Count the currency name as a possible alias, which will allow you
		// to use the currency name by itself as a unit.
		if (pendingAliases != null) {
			if (currencyName != null) {
				UnitAlias ua = (UnitAlias) pendingAliases.get(currencyName);
				if (ua == null) {
					pendingAliases.put(currencyName, new UnitAlias(currencyCode));
				} else {
					ua.increment();
				}
			}
		}

		// Since multiple units can reference the same currency (currency vs. obsolete
		// currency for EUR, for example) only create the rate once.
		if (ratesByCode.get(currencyCode) == null) {
			ratesByCode.put(currencyCode, new CurrencyRate(currencyCode, baseUnit.getDimensions()));
		}
	}

	/**
	 * Turns a name into a key by replacing spaces, slashes, hyphens and apostrophes with
	 * underscores. For example, "Guinea-Bissau" becomes "Guinea_Bissau" and "Congo/Kinshasa"
	 * becomes "Congo_Kinshasa". Other characters, such as accents, are kept.
	 */
	private String toKey(String id) {
		String k;

		k = id.replace(' ', '_');
		k = k.replace('/', '_');
		k = k.replace('-', '_');
		k = k.replace('\'', '_');

		return k;
	}

	/**
	 * Registers the known currencies and their synonyms.
	 */
	private void registerCurrencies() {
		// Created before any addCurrency call so that currency names are counted;
		// applyPendingAliases must run last, after every currency has been registered.
		pendingAliases = new Hashtable();

		addCurrency("Abkhazia", "Ruble", "RUB");
		addCurrency("Afghanistan", "Afghani", "AFN");
		addCurrency("Åland Islands", "Euro", "EUR");
		addCurrency("Albania", "Lek", "ALL");
		addCurrency("Algeria", "Dinar", "DZD");
		addCurrency("America", "Dollar", "USD");
		addCurrency("American Samoa", "United States Dollar", "USD");
		addCurrency("Andorra", "Euro", "EUR");
		addCurrency("Angola", "Kwanza", "AOA");
		addCurrency("Anguilla", "East Caribbean Dollar", "XCD");
		addCurrency("Antigua and Barbuda", "East Caribbean Dollar", "XCD");
		addCurrency("Argentina", "Peso", "ARS");
		addCurrency("Armenia", "Dram", "AMD");
		addCurrency("Aruba", "Guilder", "AWG");
		addCurrency("Ashmore and Cartier Islands", "Australia Dollar", "AUD");
		addCurrency("Australia", "Dollar", "AUD");
		addCurrency("Australian Antarctic Territory", "Dollar", "AUD");
		addCurrency("Austria OBSOLETE", "Schilling", "ATS");
		addCurrency("Austria", "Euro", "EUR");
		addCurrency("Azerbaijan", "Manat", "AZN");
		addCurrency("Azores", "Euro", "EUR");
		addCurrency("Bahamas", "Dollar", "BSD");
		addCurrency("Bahrain", "Dinar", "BHD");
		addCurrency("Bajan", "Dollar", "BBD");
		addCurrency("Balearic Islands", "Euro", "EUR");
		addCurrency("Bangladesh", "Taka", "BDT");
		addCurrency("Barbados", "Dollar", "BBD");
		addCurrency("Belarus", "Ruble", "BYR");
		addCurrency("Belgium OBSOLETE", "Franc", "BEF");
		addCurrency("Belgium", "Euro", "EUR");
		addCurrency("Belize", "Dollar", "BZD");
		addCurrency("Benin", "Communauté Financière d'Afrique Franc", "XOF");
		addCurrency("Bermuda", "Dollar", "BMD");
		addCurrency("Bhutan", "Ngultrum", "BTN");
		addCurrency("Bolivia", "Boliviano", "BOB");
		addCurrency("Bonaire", "Netherlands Antilles Guilder", "ANG");

		addCurrency("Bosnia and Herzegovina", "Convertible Mark", "BAM");
		addCurrency("Bosnia", "Convertible Mark", "BAM");
		addCurrency("Botswana", "Pula", "BWP");
		addCurrency("Bouvet Island", "Krone", "NOK");
		addCurrency("Brazil", "Real", "BRL");
		addCurrency("Britain", "Pound", "GBP");
		addCurrency("British Antarctic Territory", "Pound", "GBP");
		addCurrency("British Indian Ocean Territory", "Dollar", "USD");
		addCurrency("British Virgin Islands", "United States Dollar", "USD");
		addCurrency("Brunei", "Dollar", "BND");
		addCurrency("Bulgaria", "Lev", "BGN");
		addCurrency("Burkina Faso", "Communauté Financière d'Afrique Franc", "XOF");
		addCurrency("Burma", "Kyat", "MMK");
		addCurrency("Burundi", "Franc", "BIF");
		addCurrency("Cambodia", "Riel", "KHR");
		addCurrency("Cameroon", "Coopération financière en Afrique centrale Franc", "XAF");
		addCurrency("Canada", "Dollar", "CAD");
		addCurrency("Canary Islands", "Euro", "EUR");
		addCurrency("Cape Verde", "Escudo", "CVE");

		addCurrency("Cayman Islands", "Dollar", "KYD");
		addCurrency("Central African Republic", "Coopération financière en Afrique centrale Franc", "XAF");
		addCurrency("Chad", "Coopération financière en Afrique centrale Franc", "XAF");

		addCurrency("Channel Islands", "Pound", "GBP");

		addCurrency("Chile", "Peso", "CLP");
		addCurrency("China", "Yuan Renminbi", "CNY");
		addCurrency("Christmas Island", "Australia Dollar", "AUD");
		addCurrency("Cocos", "Australia Dollar", "AUD");
		addCurrency("Colombia", "Peso", "COP");
		addCurrency("Coopération financière en Afrique centrale Franc", null, "XAF");
		addCurrency("Communauté Financière d'Afrique Franc", null, "XOF");
		addCurrency("Comoros", "Franc", "KMF");
		addCurrency("Comptoirs Français du Pacifique Franc", null, "XPF");
		addCurrency("Congo/Brazzaville", "Coopération financière en Afrique centrale Franc", "XAF");
		addCurrency("Congo/Kinshasa", "Franc", "CDF");
		addCurrency("Cook Islands", "New Zealand Dollar", "NZD");
		addCurrency("Coral Sea Islands", "Australia Dollar", "AUD");
		addCurrency("Costa Rica", "Colon", "CRC");
		addCurrency("Côte d'Ivoire", "Communauté Financière d'Afrique Franc", "XOF");
		addCurrency("Ivory Coast", "Communauté Financière d'Afrique Franc", "XOF");
		addCurrency("Croatia", "Kuna", "HRK");
		addCurrency("Cuba", "Peso", "CUP");

		addCurrency("Curaçao", "Netherlands Antilles Guilder", "ANG");

		addCurrency("Cyprus OBSOLETE", "Pound", "CYP");

		addCurrency("Cyprus", "Euro", "EUR");

		addCurrency("Czech Republic", "Koruna", "CZK");
		addCurrency("Denmark", "Krone", "DKK");
		addCurrency("Djibouti", "Franc", "DJF");
		addCurrency("Dominica", "East Caribbean Dollar", "XCD");
		addCurrency("Dominican Republic", "Peso", "DOP");
		addCurrency("Dutch OBSOLETE", "Guilder", "NLG");
		addCurrency("Dutch", "Euro", "EUR");
		addCurrency("East Caribbean Dollar", null, "XCD");

		addCurrency("East Timor", "Dollar", "USD");
		addCurrency("Ecuador", "United States Dollar", "USD");
		addCurrency("Egypt", "Pound", "EGP");
		addCurrency("El Salvador", "Colon", "SVC");
		addCurrency("England", "Pound", "GBP");
		addCurrency("Equatorial Guinea", "Coopération financière en Afrique centrale Franc", "XAF");
		addCurrency("Eritrea", "Nakfa", "ERN");
		addCurrency("Estonia", "Kroon", "EEK");
		addCurrency("Ethiopia", "Birr", "ETB");
		addCurrency("Euro", null, "EUR");
		addCurrency("euro", null, "EUR");
		addCurrency("€", null, "EUR");
		addCurrency("Europa Island", "Euro", "EUR");
		addCurrency("European Union", "Euro", "EUR");
		addCurrency("Falkland Islands", "Pound", "FKP");
		addCurrency("Faroe Islands", "Denmark Krone", "DKK");
		addCurrency("Fiji", "Dollar", "FJD");
		addCurrency("Finland OBSOLETE", "Markka", "FIM");
		addCurrency("Finland", "Euro", "EUR");
		addCurrency("France OBSOLETE", "Franc", "FRF");
		addCurrency("France", "Euro", "EUR");
		addCurrency("French Guiana OBSOLETE", "France Franc", "FRF");
		addCurrency("French Guiana", "Euro", "EUR");
		addCurrency("French Polynesia", "Comptoirs Français du Pacifique Franc", "XPF");
		addCurrency("French Southern and Antarctic Lands", "Euro", "EUR");
		addCurrency("Gabon", "Coopération financière en Afrique centrale Franc", "XAF");
		addCurrency("Gambia", "Dalasi", "GMD");
		addCurrency("Gaza Strip", "Israel New Sheqel", "ILS");
		addCurrency("Georgia", "Lari", "GEL");
		addCurrency("Germany", "Euro", "EUR");
		addCurrency("Germany OBSOLETE", "Deutsche Mark", "DEM");
		addCurrency("Ghana", "Cedi", "GHS");

		addCurrency("Gibraltar", "Pound", "GIP");
		addCurrency("Great Britain", "Pound", "GBP");
		addCurrency("Greece OBSOLETE", "Drachma", "GRD");
		addCurrency("Greece", "Euro", "EUR");
		addCurrency("Greenland", "Denmark Krone", "DKK");
		addCurrency("Grenada", "East Caribbean Dollar", "XCD");
		addCurrency("Guadeloupe OBSOLETE", "France Franc", "FRF");
		addCurrency("Guadeloupe", "Euro", "EUR");
		addCurrency("Guam", "United States Dollar", "USD");
		addCurrency("Guatemala", "Quetzal", "GTQ");
		addCurrency("Guernsey", "Pound", "GBP");
		addCurrency("Guinea", "Franc", "GNF");
		addCurrency("Guinea-Bissau", "Communauté Financière d'Afrique Franc", "XOF");
		addCurrency("Guyana", "Dollar", "GYD");
		addCurrency("Haiti", "Gourde", "HTG");
		addCurrency("Heard Island and McDonald Islands", "Dollar", "AUD");
		addCurrency("Herzegovina", "Convertible Mark", "BAM");
		addCurrency("Holy See OBSOLETE", "Lira", "VAL");
		addCurrency("Holy See", "Euro", "EUR");
		addCurrency("Honduras", "Lempira", "HNL");
		addCurrency("Hong Kong", "Dollar", "HKD");
		addCurrency("Hungary", "Forint", "HUF");

		addCurrency("Iceland", "Krona", "ISK");

		addCurrency("India", "Rupee", "INR");
		addCurrency("Indonesia", "Rupiah", "IDR");
		addCurrency("International Monetary Fund Special Drawing Right", null, "XDR");
		addCurrency("Iran", "Rial", "IRR");
		addCurrency("Iraq", "Dinar", "IQD");
		addCurrency("Ireland", "Euro", "EUR");
		addCurrency("Ireland OBSOLETE", "Punt", "IEP");
		addCurrency("Islas Malvinas", "Pound", "FKP");
		addCurrency("Isle of Man", "Pound", "GBP");
		addCurrency("Israel", "New Sheqel", "ILS");
		addCurrency("Italy", "Euro", "EUR");
		addCurrency("Italy OBSOLETE", "Lira", "ITL");
		addCurrency("Jamaica", "Dollar", "JMD");
		addCurrency("Japan", "Yen", "JPY");
		addCurrency("¥", null, "JPY");

		addCurrency("Jersey", "Pound", "GBP");
		addCurrency("Jordan", "Dinar", "JOD");
		addCurrency("Juan de Nova", "Euro", "EUR");
		addCurrency("Kazakhstan", "Tenge", "KZT");
		addCurrency("Kenya", "Shilling", "KES");
		addCurrency("Kiribati", "Australia Dollar", "AUD");
		addCurrency("Kosovo", "Euro", "EUR");
		addCurrency("Kuwait", "Dinar", "KWD");
		addCurrency("Kyrgyzstan", "Som", "KGS");
		addCurrency("Laos", "Kip", "LAK");
		addCurrency("Latvia", "Lats", "LVL");
		addCurrency("Lebanon", "Pound", "LBP");
		addCurrency("Lesotho", "Loti", "LSL");
		addCurrency("Liberia", "Dollar", "LRD");
		addCurrency("Libya", "Dinar", "LYD");
		addCurrency("Liechtenstein", "Switzerland Franc", "CHF");
		addCurrency("Lithuania", "Litas", "LTL");
		addCurrency("Luxembourg", "Euro", "EUR");
		addCurrency("Luxembourg OBSOLETE", "Franc", "LUF");
		addCurrency("Macau", "Pataca", "MOP");
		addCurrency("Macedonia", "Denar", "MKD");
		addCurrency("Madagascar", "Ariary", "MGA");
		addCurrency("Madeira Islands", "Euro", "EUR");
		addCurrency("Malawi", "Kwacha", "MWK");
		addCurrency("Malaysia", "Ringgit", "MYR");
		addCurrency("Maldives", "Rufiyaa", "MVR");
		addCurrency("Mali", "Communauté Financière d'Afrique Franc", "XOF");
		addCurrency("Malta", "Euro", "EUR");
		addCurrency("Malta OBSOLETE", "Lira", "MTL");
		addCurrency("Malvinas", "Pound", "FKP");
		addCurrency("Marshall Islands", "United States Dollar", "USD");
		addCurrency("Martinique", "Euro", "EUR");
		addCurrency("Mauritania", "Ouguiya", "MRO");
		addCurrency("Mauritius", "Rupee", "MUR");
		addCurrency("Mayotte", "Euro", "EUR");
		addCurrency("Mexico", "Peso", "MXN");

		addCurrency("Micronesia", "United States Dollar", "USD");

		addCurrency("Midway Islands", "United States Dollar", "USD");
		addCurrency("Moldova", "Leu", "MDL");
		addCurrency("Monaco", "Euro", "EUR");
		addCurrency("Mongolia", "Tugrik", "MNT");
		addCurrency("Montenegro", "Euro", "EUR");
		addCurrency("Montserrat", "East Caribbean Dollar", "XCD");
		addCurrency("Morocco", "Dirham", "MAD");
		addCurrency("Mozambique", "Metical", "MZN");
		addCurrency("Myanmar", "Kyat", "MMK");
		addCurrency("Namibia", "Dollar", "NAD");
		addCurrency("Nauru", "Australia Dollar", "AUD");
		addCurrency("Nepal", "Rupee", "NPR");
		addCurrency("Netherlands Antilles", "Guilder", "ANG");
		addCurrency("Netherlands", "Euro", "EUR");
		addCurrency("Netherlands OBSOLETE", "Guilder", "NLG");
		addCurrency("New Caledonia", "Comptoirs Français du Pacifique Franc", "XPF");
		addCurrency("New Zealand", "Dollar", "NZD");
		addCurrency("Nicaragua", "Gold Cordoba", "NIO");
		addCurrency("Niger", "Communauté Financière d'Afrique Franc", "XOF");
		addCurrency("Nigeria", "Naira", "NGN");
		addCurrency("Niue", "New Zealand Dollar", "NZD");
		addCurrency("Norfolk Island", "Australia Dollar", "AUD");
		addCurrency("North Korea", "Won", "KPW");

		addCurrency("Northern Cyprus", "New Turkish Lira", "TRY");

		addCurrency("Northern Mariana Islands", "United States Dollar", "USD");
		addCurrency("Norway", "Krone", "NOK");
		addCurrency("Oman", "Rial", "OMR");
		addCurrency("Pakistan", "Rupee", "PKR");
		addCurrency("Palau", "United States Dollar", "USD");
		addCurrency("Panama", "Balboa", "PAB");
		addCurrency("Papua New Guinea", "Kina", "PGK");
		addCurrency("Paraguay", "Guarani", "PYG");
		addCurrency("Peru", "Nuevo Sol", "PEN");
		addCurrency("Philippines", "Peso", "PHP");
		addCurrency("Pitcairn", "New Zealand Dollar", "NZD");
		addCurrency("Poland", "Zloty", "PLN");
		addCurrency("Portugal", "Euro", "EUR");
		addCurrency("Portugal OBSOLETE", "Escudo", "PTE");
		addCurrency("Puerto Rico", "United States Dollar", "USD");
		addCurrency("Qatar", "Rial", "QAR");
		addCurrency("Reunion", "Euro", "EUR");
		addCurrency("Romania", "New Leu", "RON");
		addCurrency("Russia", "Ruble", "RUB");

		addCurrency("Rwanda", "Franc", "RWF");
		addCurrency("Saba", "Netherlands Antilles Guilder", "ANG");

		addCurrency("Saint-Barthélemy", "Euro", "EUR");
		addCurrency("Saint Helena", "Pound", "SHP");
		addCurrency("Saint Kitts and Nevis", "East Caribbean Dollar", "XCD");
		addCurrency("Saint Lucia", "East Caribbean Dollar", "XCD");
		addCurrency("Saint Pierre and Miquelon", "Euro", "EUR");
		addCurrency("Saint Vincent and The Grenadines", "East Caribbean Dollar", "XCD");

		addCurrency("Saint Martin", "Euro", "EUR");
		addCurrency("Samoa", "Tala", "WST");
		addCurrency("San Marino", "Euro", "EUR");

		addCurrency("São Tome and Principe", "Dobra", "STD");

		addCurrency("Saudi Arabia", "Riyal", "SAR");
		addCurrency("Scotland", "Pound", "GBP");
		addCurrency("Seborga", "Euro", "EUR");

		addCurrency("Senegal", "Communauté Financière d'Afrique Franc", "XOF");
		addCurrency("Serbia", "Dinar", "RSD");
		addCurrency("Seychelles", "Rupee", "SCR");
		addCurrency("Sierra Leone", "Leone", "SLL");
		addCurrency("Singapore", "Dollar", "SGD");
		addCurrency("Sint Eustatius", "Netherlands Antilles Guilder", "ANG");
		addCurrency("Sint Maarten", "Netherlands Antilles Guilder", "ANG");
		addCurrency("Slovakia OBSOLETE", "Koruna", "SKK");
		addCurrency("Slovakia", "Euro", "EUR");
		addCurrency("Slovenia OBSOLETE", "Tolar", "SIT");
		addCurrency("Slovenia", "Euro", "EUR");
		addCurrency("Solomon Islands", "Dollar", "SBD");
		addCurrency("Somalia", "Shilling", "SOS");
		addCurrency("South Africa", "Rand", "ZAR");
		addCurrency("South Georgia", "United Kingdom Pound", "GBP");
		addCurrency("South Korea", "Won", "KRW");

		addCurrency("South Ossetia", "Ruble", "RUB");

		addCurrency("South Sandwich Islands", "United Kingdom Pound", "GBP");

		addCurrency("Spain", "Euro", "EUR");
		addCurrency("Spain OBSOLETE", "Peseta", "ESP");
		addCurrency("Sri Lanka", "Rupee", "LKR");
		addCurrency("Sudan", "Pound", "SDG");
		addCurrency("Suriname", "Dollar", "SRD");
		addCurrency("Svalbard and Jan Mayen", "Norway Krone", "NOK");
		addCurrency("Swaziland", "Lilangeni", "SZL");
		addCurrency("Sweden", "Krona", "SEK");
		addCurrency("Switzerland", "Franc", "CHF");

		addCurrency("Syria", "Pound", "SYP");

		addCurrency("Taiwan", "New Dollar", "TWD");

		addCurrency("Tahiti", "Comptoirs Français du Pacifique Franc", "XPF");

		addCurrency("Tajikistan", "Somoni", "TJS");

		addCurrency("Tanzania", "Shilling", "TZS");
		addCurrency("Thailand", "Baht", "THB");
		addCurrency("Timor-Leste", "Dollar", "USD");
		addCurrency("Togo", "Communauté Financière d'Afrique Franc", "XOF");
		addCurrency("Tokelau", "New Zealand Dollar", "NZD");
		addCurrency("Tonga", "Pa'anga", "TOP");

		addCurrency("Transnistria", "Moldova Leu", "MDL");

		addCurrency("Trinidad and Tobago", "Dollar", "TTD");
		addCurrency("Tunisia", "Dinar", "TND");

		addCurrency("Turkey", "New Turkish Lira", "TRY");

		addCurrency("Turkmenistan", "Manat", "TMM");
		addCurrency("Turks and Caicos Islands", "United States Dollar", "USD");
		addCurrency("Tuvalu", "Dollar", "TVD");
		addCurrency("Uganda", "Shilling", "UGX");

		addCurrency("Ukraine", "Hryvna", "UAH");
		addCurrency("United Arab Emirates", "Dirham", "AED");
		addCurrency("United Kingdom", "Pound", "GBP");

		addCurrency("£", null, "GBP");

		addCurrency("United States", "Dollar", "USD");

		addCurrency("dollar", null, "USD");

		addCurrency("United States Minor Outlying Islands", "Dollar", "USD");
		addCurrency("Uruguay", "Peso", "UYU");
		addCurrency("Uzbekistan", "Som", "UZS");
		addCurrency("Vanuatu", "Vatu", "VUV");
		addCurrency("Vatican City", "Euro", "EUR");
		addCurrency("Vatican City OBSOLETE", "Lira", "VAL");

		addCurrency("Venezuela", "Bolivar Fuerte", "VEF");

		addCurrency("Vietnam", "Dong", "VND");
		addCurrency("Virgin Islands", "United States Dollar", "USD");

		addCurrency("Wake Island", "United States Dollar", "USD");
		addCurrency("Wallis and Futuna Islands", "Comptoirs Français du Pacifique Franc", "XPF");
		addCurrency("Western Sahara", "Morocco Dirham", "MAD");
		addCurrency("Western Samoa", "Tala", "WST");

		addCurrency("Yemen", "Rial", "YER");
		addCurrency("Yugoslavia", "New Dinar", "YUN");
		addCurrency("Zambia", "Kwacha", "ZMK");
		addCurrency("Zimbabwe", "Dollar", "ZWD");

		// The environment's unit manager must already exist here, because aliases are checked
		// against existing units.
		applyPendingAliases();
	}


	private void initScaledUnits() {
		// Here's where we add our scaled currency objects, such as "gold",
		// but only if the USD currency has been created.

		UnitValue baseCurrencyUnit = findRate("USD");
		// The metal currencies are added only when a USD rate exists.
		if (baseCurrencyUnit == null) return;

		try {
			// The metal rates are scaled by the reciprocal of the scale unit.
			UnitValue inverse = UnitMath.divide(NumericValue.ONE, scaleUnit);

			addScaledUnit("Gold", "XAU", inverse);
			addScaledUnit("Palladium", "XPD", inverse);
			addScaledUnit("Platinum", "XPT", inverse);
			addScaledUnit("Silver", "XAG", inverse);
		} catch (NumericException e) {
			System.err.println("Unexpected exception in CurrencySource.initScaledUnits: " + e);
		}
	}

	/**
	 * Remove the commas for a numeric string.
	 */
	private String stripCommas(String str) {
		// Returns the input unchanged when it contains no comma. Otherwise, for example,
		// "1,000,000" becomes "1000000".
		if (str.indexOf(',') == -1) return str;

		StringBuffer stripped = new StringBuffer();
		int lastPos = 0;
		int pos;
		while ((pos = str.indexOf(',', lastPos)) != -1) {
			stripped.append(str.substring(lastPos, pos));
			lastPos = pos+1;
		}

		if (lastPos < str.length()) {
			// If there was some text between last comma
			// and end of string....
			stripped.append(str.substring(lastPos));
		}

		return new String(stripped);
	}

	/**
	 * Sets a flag whether to use the cache, only, to fulfil all requests,
	 * or to attempt to get rate changes from web pages, falling back to the
	 * cache if not successful.
	 */
	public static void setOfflineMode(boolean enabled) {
		offlineMode = enabled;
	}

	/**
	 *  Adds each currency name that is used by exactly one currency as a
	 *  synonym for that currency, in its original form (spaces replaced
	 *  with underscores) and in lower case, unless it already names a unit.
	 */
	private void applyPendingAliases() {

		if (pendingAliases == null) return;

		Enumeration aliases = pendingAliases.keys();
		String name;
		UnitAlias ua;


		UnitStore unitManager = environment.getUnitManager();

		while (aliases.hasMoreElements()) {
			name = (String) aliases.nextElement();
			ua = (UnitAlias) pendingAliases.get(name);

			// Only names used by a single currency become synonyms.
			if (ua.getCount() == 1) {
				name = name.replace(' ', '_');
				// A name is not added when it already names a unit, so existing units are not
				// shadowed. The original form and the lower-case form are checked separately.
				if (unitManager.findUnit(name) == null) {
					codeByName.put(name, ua.getCurrencyCode());
				}

				name = name.toLowerCase();

				if (unitManager.findUnit(name) == null) {
					codeByName.put(name, ua.getCurrencyCode());
				}
			}
		}

		// Setting this to null disables any further alias counting in addCurrency.
		pendingAliases = null;
	}


	/* Lookup a rate from the cache.
	 */
	private Numeric lookupRate(String code, Numeric scaledBy)
	{
		Numeric basisNumeric;
		Numeric quoteNumeric;

		// The cache file is parsed at most once per process, on first use.
		loadCache();

		Numeric i = (Numeric) cachedValues.get(code);
		if (i == null)
			return null;

		try {
			if (!code.equals(baseCurrency)) {
				basisNumeric = i;
				// If baseCurrency is missing from the cache file, quoteNumeric is null here.
				quoteNumeric = (Numeric) cachedValues.get(baseCurrency);
				i = NumericMath.divide(basisNumeric, quoteNumeric);
			}

			if (scaledBy == null)
				return i;
			else
				return NumericMath.multiply(i, scaledBy);
		}
		catch (NumericException e) {
			return null;
		}
	}


	/** Load the cached values from the resource "/data/currencycache.txt".
	 */
	private synchronized void loadCache() {
		// Loading the cache is a one-time deal.
		if (cachedValues != null) return;
		cachedValues = new Hashtable();

		Class c = this.getClass();

		BufferedReader cacheReader = new BufferedReader(new
				InputStreamReader(c.getResourceAsStream("/data/currencycache.txt")));

		try {
			// The first two lines of the file are a date string and a stamp; only the date is
			// shown to the user.
			cacheDate = cacheReader.readLine();
			cacheStamp = cacheReader.readLine();

			System.out.println("Warning: reading currency values from cache dated " + cacheDate);

			String line;
			while ((line = cacheReader.readLine()) != null) {

				// Each remaining line is a three-letter code, one separator character, then the
				// value, as in "EUR 0.9". Lines of four characters or fewer are skipped.
				if (line.length() > 4) {
					String curName = line.substring(0, 3);
					String currencyValue = line.substring(4);

					Approximation val = new Approximation(currencyValue);
					cachedValues.put(curName, val);
				}
			}
		} catch (IOException e) {
			System.out.println("Could not read currency cache: " + e);
		} finally {
			if (cacheReader != null) {
				try {
					cacheReader.close();
				} catch (IOException e2) {
						System.out.println("Error in closing currency cache.  That's weird.");
				}
			}
		}
	}

	public Object get(String name) {
		return findRate(name);
	}

}
