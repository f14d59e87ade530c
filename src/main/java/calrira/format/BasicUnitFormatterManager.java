package calrira.format;

import calrira.errors.ConformanceException;
import calrira.errors.InvalidNumberException;
import calrira.expr.ArgumentIndexException;
import calrira.expr.ArrayExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.StringValue;
import calrira.expr.UnitExpression;
import calrira.function.BuiltinFunctions;
import calrira.units.Metadata;
import calrira.units.UnitFactory;
import calrira.units.UnitMath;
import calrira.units.UnitValue;

import java.util.Vector;

/**
 * Manages a list of all user-defined specific formats for units.
 */

public class BasicUnitFormatterManager implements UnitExpressionConverter
{
  /**
   * Holds at most one FormatterEntry per dimension, matched with UnitFactory.isEqual and searched
   * linearly.
   */
  private Vector formatters;

  public BasicUnitFormatterManager()
  {
    formatters = new Vector();
  }

  /**
   * Returns null when no formatter is registered for these dimensions.
   */
  public Expression getConversion(Metadata g)
  {
    int size = formatters.size();

    for (int i=0; i<size; i++)
    {
      FormatterEntry fe = (FormatterEntry) formatters.elementAt(i);
      Metadata gi = fe.getDimension();

      if (UnitFactory.isEqual(g, gi))
        return fe.getFormatter();
    }
    return null;
  }

  /**
   * Dimensions are checked before any change, so a rejected formatter leaves the existing entry
   * untouched. A formatter for known dimensions replaces the entry in place, keeping its position.
   */
  public void setConversion(Metadata g, Expression e, Environment env)
      throws ConformanceException
  {
    int size = formatters.size();

    checkDimensions(g, e, env);

    for (int i=0; i<size; i++)
    {
      FormatterEntry fe = (FormatterEntry) formatters.elementAt(i);
      Metadata g2 = fe.getDimension();

      if (UnitFactory.isEqual(g, g2))
      {
        formatters.setElementAt(new FormatterEntry(g, e), i);
        return;
      }
    }

    formatters.addElement(new FormatterEntry(g, e));
  }

  /**
   * Throws a ConformanceException if the given expression is not dimensionally
   * consistent.  If it is consistent, returns silently.  If the unit
   * can't be found, prints a warning message but returns gracefully.
   */
  private void checkDimensions(Metadata g, Expression e, Environment env)
    throws ConformanceException
  {
    if (e instanceof UnitExpression)
    {
      UnitExpression ue = (UnitExpression) e;
      if (UnitFactory.isEqual(g, ue.getUnit().getDimensions()) == false)
        throw new ConformanceException("Formatting error: unit does not " +
                    "have appropriate dimensions for formatter.", g);
    } else
    if (e instanceof StringValue)
    {
      StringValue se = (StringValue) e;
      String unitName = se.getName();

      try
      {
        Expression unitExpr = env.eval(unitName).evaluate(env);
        UnitValue ue = BuiltinFunctions.requireUnit(unitExpr);

        if (UnitFactory.isEqual(g, ue.getDimensions()) == false)
          throw new ConformanceException("Formatting error: unit \"" +
                unitName + "\" does not have appropriate dimensions.", g);
      }
      catch (ConformanceException ce)
      {
        throw ce;
      }
      catch (Exception ee)
      {
        env.outputln(
          "BasicUnitFormatterManager:  Warning: cannot find unit '" +
          unitName + "' -- you may get errors when displaying units of this " +
          "type later.");
      }
    }
    else if (e instanceof ArrayExpression)
    {
      // Each element is checked recursively. Only the first or last element may fail, and only if
      // it is a UnitExpression whose integer value is 0.
      ArrayExpression ae = (ArrayExpression) e;
      int nc = ae.getArgumentCount();

      for (int i=0; i<nc; i++)
      {
        try
        {
          checkDimensions(g, ae.getArgument(i), env);
        }
        catch (ConformanceException ce)
        {
          // The first or last term may be a non-conforming unit whose
          // integer value is 0; any other non-conforming term is an error.
          if (i != 0 && i != nc-1)
            throw ce;

          Expression exprI;
          try
          {
            exprI = ae.getArgument(i);
          }
          catch (ArgumentIndexException aie)
          {
            // The same index was read just above, so this does not happen.
            throw ce;
          }

          if (!(exprI instanceof UnitExpression))
            throw ce;

          UnitValue exprVal = ((UnitExpression) exprI).getUnit();

          // Try to get an integer value.  If it generates an error, it must
          // not be an integer, etc.
          int exprInt;
          try
          {
            // Throws InvalidNumberException for a non-integer value, which sends the original
            // ConformanceException back out.
            exprInt = UnitMath.toInt(exprVal);
          }
          catch (InvalidNumberException iee)
          {
            // NOT an integer, so throw the ConformanceException
            throw ce;
          }

          // If it's not 0, re-throw the ConformanceException
          if (exprInt != 0)
            throw ce;

        }
        catch (ArgumentIndexException ie)
        {
          // Shouldn't happen
          env.outputln("BasicUnitFormatterManager:  Weird InvalidChildException: " + ie);
        }
      }
    }
  }

  //----- Inner classes -----

  private static class FormatterEntry
  {
    private Metadata g;
    private Expression formatterExpr;

    public FormatterEntry(Metadata g, Expression e)
    {
      this.g = g;
      formatterExpr = e;
    }

    public Metadata getDimension()
    {
      return g;
    }

    public Expression getFormatter()
    {
      return formatterExpr;
    }
  }

}
