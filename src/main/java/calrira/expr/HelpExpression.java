package calrira.expr;

import java.util.Enumeration;

/**
 * Expression that gives help specific to a symbol.  As such, it must have a child
 * expression that is a SymbolExpression.
 */

public class HelpExpression extends CachedExpression
{
	boolean showValues;
	public static final String HELP_NAME = "Help";

	public HelpExpression(SymbolExpression toHelpWith, boolean showValues)
	{
		super(1);
		addChild(toHelpWith);
		this.showValues = showValues;
	}
	

	/**
	 * Case-insensitive substring search over unit names and then function names. Returns null when
	 * nothing matches, a list when showValues is false, and one newline-joined string when it is
	 * true.
	 */
	public Expression findHelp(String name, calrira.expr.Environment env)
	{
		String searchLower = name.toLowerCase();
		int searchLen = searchLower.length();

		Enumeration units = env.getUnitManager().getUnitNames();

		BasicListExpression matchedUnits = null;
		
		try
		{
			// Offline mode stays on while unit values are formatted, and the finally block turns
			// it off again even if formatting throws.
			calrira.cpi.CurrencySource.setOfflineMode(true);
		
			while (units.hasMoreElements())
			{
				String u = (String) units.nextElement();
				int uLen = u.length();
		
				// A name shorter than the search text cannot contain it. For example, "ft" can
				// never hold the search text "foot".
				if (searchLen <= uLen)   // No point checking if search string is longer.
				{
					String lowerU = u.toLowerCase();
		
					if (lowerU.indexOf(searchLower) != -1)
					{
						// The list is created only on the first match, so null later means no unit
						// matched.
						if (matchedUnits == null)
							matchedUnits = new BasicListExpression(1);
		
						if (showValues)
						{
							calrira.units.UnitValue unit = env.getUnitManager().getUnit(u);
							UnitExpression um = UnitExpression2.fromUnit(unit);
		
							matchedUnits.addChild(new StringExpression(u + " = " + env.format(um)));
						}
						else
							matchedUnits.addChild(new StringExpression(u));
					}
				}
			}
		}
		finally
		{
			calrira.cpi.CurrencySource.setOfflineMode(false);
		}

		try
		{
			// A sorting failure is only logged, and the unsorted matches are still returned.
			if (matchedUnits != null)
				ArrayUtils.sort(matchedUnits, env);
		}
		catch (ExpressionException ee)
		{
			// Shouldn't happen since this is a list of strings.
			System.err.println("HelpExpression:  error in sorting:\n  " + ee);
		}

		BasicListExpression matchedFunctions = null;

		Enumeration enumer = env.getFunctionManager().listFunctions();
		while (enumer.hasMoreElements())
		{
			calrira.function.FunctionDescriptor fd =
			  (calrira.function.FunctionDescriptor) enumer.nextElement();

			String functionName = fd.getName();
			// Function names are not length-filtered the way unit names are; every descriptor is
			// tested.
			if (functionName.toLowerCase().indexOf(searchLower) != -1)
			{
				if (matchedFunctions == null)
					matchedFunctions = new BasicListExpression(1);
				
				if (showValues)
					matchedFunctions.addChild(new StringExpression(env.format(fd)));
				else
					matchedFunctions.addChild(fd);
			}
		}

		try
		{
			if (matchedFunctions != null)
			ArrayUtils.sort(matchedFunctions, env);
		}
		catch (ExpressionException ee)
		{
			System.err.println("HelpExpression:  error in sorting:\n  " + ee);
		}

		BasicListExpression results = null;

		// Units come first and matching functions are appended after them, each group sorted on
		// its own.
		if (matchedUnits == null)
			results = matchedFunctions;
		else
		{
			results = matchedUnits;
			if (matchedFunctions != null)
			{
				try
				{
					ArrayUtils.appendAll(results, matchedFunctions, env);
				}
				catch (ReadOnlyException roe)
				{
					System.err.println( "HelpExpression: cannot assign:\n  " + roe);
				}
			}
		}

		if (! showValues)
			return results;
		else
		{
			try
			{
				// A null result passes through to evaluateUncached, which turns it into "No
				// matches found."
				if (results == null)
					return null;
				else
				{
					String joined = calrira.function.Joiner.join(results, "\n", env);
					return new StringExpression(joined);
				}
			}
			catch (ConversionException ce)
			{
				// Shouldn't ever happen because this should be a list of strings
				System.err.println("Unexpected error in help operator:\n  " + ce);
				return NullValue.NULL;
			}
			catch (calrira.expr.ArgumentIndexException iae)
			{
				// Shouldn't ever happen because this should be a list of strings
				System.err.println( "Unexpected child error in help operator:\n  " +
				  iae);
				return NullValue.NULL;
			}
			catch (calrira.expr.ExpressionException ee)
			{
				// Shouldn't ever happen because this should be a list of strings
				System.err.println("Unexpected evaluation exception in help operator:\n  " +
				  ee);
				return NullValue.NULL;
			}
		}
	}
	
	
	/**
	 * Only a bare symbol is accepted. Any other child raises ConversionException rather than
	 * searching.
	 */
	protected Expression evaluateUncached(Environment env) throws ExpressionException
	{
		Expression child = getArgument(0);

		if (child instanceof SymbolExpression)
		{
			String symbol = ((SymbolExpression)child).getSymbolName();
			Expression found = findHelp(symbol, env);

			if (found == null)
				return new StringExpression("No matches found.");
			else
				return found;
		}
		else
		{
			throw new ConversionException("Help expression requires identifier.",
									 child);
		}

			
	}

	/**
	 * Returns true if the other expression is this one, or is a
	 * HelpExpression whose children match this one's.
	 *
	 * @param other      The expression to compare to this one.
	 * @param context    The rewrite context used to determine if expressions
	 *                   match.
	 * @param env        The environment to use in evaluating subexpressions, if
	 *                   necessary.
	 * @param  undoBindings  Passed on to the comparison of children.
	 * @return  true if they match, false otherwise.  
	 */

	public boolean matches(Expression other, calrira.rewrite.Context context,
	    Environment env, boolean undoBindings)
	{
		// Equality is decided by the child symbols only. The showValues flag is not compared.
		if (this == other)
			return true;
		else if (other instanceof HelpExpression)
		{
			return childrenEqual(other, context, env, undoBindings);
		}
		else
			return false;
	}
	

	public String getOperatorName()
	{
		return HELP_NAME;
	}



}
