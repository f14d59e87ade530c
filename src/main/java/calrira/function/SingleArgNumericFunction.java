package calrira.function;

import calrira.errors.ConformanceException;
import calrira.expr.ArrayExpression;
import calrira.expr.BasicListExpression;
import calrira.expr.ConformanceExpressionException;
import calrira.expr.ConversionException;
import calrira.expr.EnumerableExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionEnumerator;
import calrira.expr.ExpressionException;
import calrira.expr.NonterminalExpression;
import calrira.expr.NumericValue;
import calrira.expr.UnitExpression;
import calrira.expr.UnitExpression2;
import calrira.interval.Numeric;
import calrira.interval.NumericException;
import calrira.units.UnitMath;
import calrira.units.UnitValue;

public abstract class SingleArgNumericFunction extends BaseFunction
{
  // The unit you must give it.  May be null if it's a simple "number."
  private String unitName;
  
  // The unit it returns.  May be null if it should return a pure number.
  private String resultUnitName;

  // The cached lookups of these unit names
  private UnitValue resultUnit;
  private UnitValue argUnit;

  // Whether we've loaded the unit data
  private boolean initialized;

  /**
   * Pass in:
   *
   * unitName:  It can either be null -- 
   *      in which case it's a pure number or it's the name of a unit, in
   *      which case it wants an expression that's 
   *      dimensionally-similar to that unit.  This unit is the one the number
   *      will be interpreted in.
   *
   * resultUnitName:  It can either be null --
   *      in which case it returns a unit that is dimensionless or 
   *      it's the name of a unit, in which case, the expression returned
   *      will be in units that are dimensionally-similar to that unit.
   *
   * "elementwise" means it maps across array and enumerable elements in the
   * argument.
   */
  public SingleArgNumericFunction(String unitName, String resultUnitName,
                            boolean elementwise)
  {
    super(1, elementwise);
    this.unitName = unitName;
    this.resultUnitName = resultUnitName;
    this.resultUnit = null;
    this.argUnit = null;
    this.initialized = false;
  }

  public Expression evaluateFunction(Environment env, Expression args) 
    throws ExpressionException, NumericException
  {
    if (!initialized)
      loadUnits(env);

    Expression arg = args.getArgument(0);

    if (isElementwise())
    {
      if (arg instanceof ArrayExpression)
      {
        ArrayExpression ae = (ArrayExpression) arg;
        int numArgs = ae.getArgumentCount();

        NonterminalExpression result = new BasicListExpression(numArgs);

        for (int i=0; i<numArgs; i++)
        {
          result.addChild(convertArgument(env, ae.getArgument(i)));
        }

        return result;
      }
      else if (arg instanceof EnumerableExpression)
      {
        EnumerableExpression enumerator = (EnumerableExpression) arg;

        ExpressionEnumerator e = null;

        NonterminalExpression result = new BasicListExpression(0);

        try
        {
          e = enumerator.getEnumeration(env);
          Expression temp;

          while ( (temp = e.getNext(env)) != null)
          {
            result.addChild(convertArgument(env, temp));
          }

          return result;
        }
        finally
        {
          if (e != null)
            e.dispose();
        }
      }
    }

    // Otherwise, we just process a single element instead of a list of 
    // elements.
    return convertArgument(env, arg);
  }

  private Expression convertArgument(Environment env, Expression arg)
    throws ExpressionException, NumericException
  {
    if (arg instanceof UnitExpression)
    {
      UnitExpression ue = (UnitExpression) arg;

      UnitValue uv = ue.getUnit();

      if (argUnit != null)
        uv = UnitMath.divide(uv, argUnit);

      if (UnitMath.isDimensionless(uv))
      {
        Numeric result = convert(env, uv.getUnitObject());

        if (resultUnit != null)
        {
          return UnitExpression2.fromUnit(
                    UnitMath.multiply(NumericValue.of(result), resultUnit));
        }
        else
          return NumericValue.of(result);
      }
      else
        throw new ConformanceExpressionException(
          "Not of type " + unitName, 
          new ConformanceException("Conformance Exception",
                             uv.getDimensions()), arg, env);
    }
    else
      throw new ConversionException("SingleArgNumericFunction: " +
        "Bad argument: " + env.format(arg), arg);
  }

  /**
   * Implement this function in subclasses to convert the numeric function.
   */
  protected abstract Numeric convert(Environment env, Numeric arg) 
    throws ExpressionException, NumericException;

  private void loadUnits(Environment env)
    throws ExpressionException
  {
    if (unitName != null && argUnit == null)
    {
      argUnit = 
        env.getUnitManager().getUnit(unitName);

      if (argUnit == null)
        throw new ConversionException("Can't find " + unitName, null);
    }

    if (resultUnitName != null && resultUnit == null)
    {
      resultUnit = 
        env.getUnitManager().getUnit(resultUnitName);

      if (resultUnit == null)
        throw new ConversionException("Can't find " + resultUnitName, null);
    }

    initialized = true;
  }

  // BaseFunction keeps the elementwise flag given to the constructor.
  public boolean isElementwise()
  {
    return isVariadic();
  }
}
