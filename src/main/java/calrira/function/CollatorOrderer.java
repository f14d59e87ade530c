package calrira.function;

import calrira.errors.IncomparableException;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionUtils;
import calrira.expr.NumericValue;

import java.text.Collator;
import java.util.Hashtable;
import java.util.Locale;

/**
 * An orderer that compares Strings with a java.text.Collator, giving a
 * locale-specific ordering of text.
 */

public class CollatorOrderer extends BinaryFunction implements Comparer {
	/** Map from Locale to its CollatorOrderer */
	private final static Hashtable cache = new Hashtable();

	private Collator collator;

	/** This constructor constructs a new ordering based on a Collator */
	public CollatorOrderer(Collator c) {
		super(true);
		collator = c;
	}

	/**
	 * Construct a new ordering for the given locale, using a Collator instance
	 * from the system
	 */
	private CollatorOrderer(Locale l) {
		super(true);
		collator = Collator.getInstance(l);
	}

	/**
	 * Return the CollatorOrderer for the default locale.
	 */
	public static CollatorOrderer getDefault() {
		return forLocale(Locale.getDefault());
	}

	/**
	 * Return the cached CollatorOrderer for this locale, creating it if
	 * needed.
	 */
	public static CollatorOrderer forLocale(Locale l) {
		// Lookup and insert are separate steps, so two threads may each build an orderer; the
		// later put wins and both work.
		CollatorOrderer result = (CollatorOrderer) cache.get(l);
		if (result == null) {
			result = new CollatorOrderer(l);
			cache.put(l, result);
		}

		return result;
	}

	/**
	 * Return a CollatorOrderer for the locale with this name.
	 */
	public static CollatorOrderer forName(String locString) throws EvaluationException {
		return forLocale(LocaleUtils.parseLocale(locString));
	}

	/**
	 * Compares the two arguments as strings with the collator and returns -1, 0
	 * or 1. If they cannot be compared as strings, SortComparator is used
	 * instead.
	 */
	@Override
	public int compare(Expression arg1, Expression arg2, Environment env, Expression data) throws ConversionException {
		try {
			// The collator's raw result may be any integer; it is reduced to -1, 0 or 1 below.
			int sortOrder = collator.compare(ExpressionUtils.getString(arg1), ExpressionUtils.getString(arg2));

			if (sortOrder < 0)
				return -1;
			else if (sortOrder != 0)
				return 1;
			else
				return 0;
		} catch (IncomparableException ine) {
			// Values that are not strings fall back to the general sort order, so mixed lists can
			// still be sorted.
			try {
				return SortComparator.INSTANCE.compare(arg1, arg2, env, data);
			} catch (ExpressionException e) {
				throw new ConversionException(
						"Arguments to CollatorOrderer.compare were not comparable, even after comparing as non-strings: [" + arg1 + ", " + arg2 + "]"
								+ "\n   " + e,
						arg1);
			}
		}
	}

	/**
	 * Returns the result of compare() as a number.
	 */
	@Override
	protected Expression compareValues(Environment env, Expression arg1, Expression arg2) throws ExpressionException {
		// Passes null data, since a two-argument call has no data argument.
		return NumericValue.valueOf(compare(arg1, arg2, env, null));
	}

}
