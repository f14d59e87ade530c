package calrira.expr;

import calrira.interval.Interval;
import calrira.interval.NumericException;
import calrira.function.LabeledError;
import calrira.rewrite.Context;
import calrira.errors.ConformanceException;
import calrira.errors.InvalidNumberException;
import calrira.units.NoExponents;
import calrira.units.UnitFactory;
import calrira.units.UnitValue;
import calrira.date.DateFormatter;
import calrira.date.TimeZones;
import java.util.TimeZone;

/**
 *  Represents an expression for conversion between two
 *  commensurate values.
 */
public class ConvertExpression extends CachedExpression implements OperatorExpression {
    /** The name for this class for SerializeExprVisitor. */
    public final static String CONVERT_NAME = "convert";
    
    /**
     *  Constructs a convert expression from the specified child.
     */
    public ConvertExpression(Expression from, Expression to) {
        super(2);
        addChild(from);
        addChild(to);
    }

    /**
     * Returns the text of the conversion, or null when no rule applies; the caller turns null into
     * a symbolic or "Unconvertable" result.
     */
    public static String convertValue(Expression from, Expression to, Environment env) 
      throws NumericException, ExpressionException {
        StringBuffer result = new StringBuffer();


        Expression evaluatedTo = to.evaluate(env);

        // An array on the right splits a quantity into mixed units, for example a length into feet
        // and inches: each divisor but the last takes the floored whole part, and the last takes
        // what remains.
        if (evaluatedTo instanceof ArrayExpression && from instanceof UnitExpression) {
          int numDiv = evaluatedTo.getArgumentCount();
          UnitValue remainder = ((UnitExpression)from).getUnit();
          boolean needPlus = false;

          // An interval is split at both ends separately and shown as a pair of results.
          if (remainder.getUnitObject().isInterval()) {
              Interval interval = (Interval)remainder.getUnitObject();
              return "[(" + convertValue(UnitExpression2.fromValue(interval.getMin(), remainder.getDimensions()), evaluatedTo, env) +
                     "), (" + convertValue(UnitExpression2.fromValue(interval.getMax(), remainder.getDimensions()), evaluatedTo, env) + ")]";
          }

          for (int i=0; i<numDiv; i++) {
              Expression divisor = evaluatedTo.getArgument(i);

              String name = null;
              // A string divisor is looked up as a symbol and its name is written after that
              // term's value.
              if (divisor instanceof StringValue) {
                  name = ((StringValue)divisor).getString();
                  ExpressionCollector col = env.getSymbolDefinition( name, false);
                  if (col == null)
                      throw new ConversionException("ConverterExpression: Error: unknown string \"" + name + "\" in conversion.", divisor);
                  divisor = col.getResult();
              }
              // Only unit divisors are handled; anything else gives up on the whole conversion.
              if (!(divisor instanceof UnitExpression)) {
                  // We can't deal with anything but units here yet.
                  return null;
              }


              UnitValue div = ((UnitExpression)divisor).getUnit();

              // A zero as the first divisor suppresses output and sets needPlus, so later terms
              // whose whole part is zero are skipped and no leading separator is written.
              try {
                  try {
                      // If the divisor to the right is zero.
                      if (i == 0 && calrira.units.UnitMath.toInt(div) == 0) {
                          // Just skip this, outputting nothing.
                          needPlus = true;
                          continue;
                      }
                  } catch (InvalidNumberException ine) {
                      // Not an integer; go on.
                  }
                  
                  
                  if (i < numDiv - 1) {
                      // See if we need to output a separator.
                      if (i > 0 && !needPlus)
                          result.append(", ");


                      // With remainder 70 and divisor 60, 70/60 floors to 1, the product is 60,
                      // and 10 is carried to the next divisor.
                      UnitValue div_result = calrira.units.UnitMath.divide(remainder, div);

                      UnitValue intValue = calrira.units.UnitMath.floor(div_result);
                      UnitValue product = calrira.units.UnitMath.multiply(intValue, div);
                      remainder = calrira.units.UnitMath.subtract(remainder, product);

                      if (needPlus) {
                          try {
                              // Skip this term if its integer part is zero.
                              if (calrira.units.UnitMath.toInt(intValue) == 0) {
                                  // Just skip this, outputting nothing.
                                  continue;
                              }
                          } catch (InvalidNumberException ine) {
                              // Not an integer; go on.
                          }
                      }


                      needPlus = false;
                      // Do this to get units output
                      String intString = env.format(UnitExpression2.fromUnit(intValue));
                      result.append(intString);
                  } else {
                      // A trailing zero divisor ends output with the terms written so far.
                      try {
                          // If the divisor to the right is zero.
                          if (calrira.units.UnitMath.toInt(div) == 0) {
                              // Just skip this, outputting nothing.
                              return new String(result);
                          }
                      } catch (InvalidNumberException ine) {
                          // Not an integer; go on.
                      }
                  
                      // The last expression.  Do this normally.
                      if (i > 0 && !needPlus)
                          result.append(", ");
                      // The last divisor converts the remainder normally, keeping its fractional
                      // part.
                      String remString = convertValue(UnitExpression2.fromUnit(remainder), divisor, env);
                      result.append(remString);
                  }

                  if (name != null) {
                      result.append(" ");
                      result.append(name);
                  }
              } catch (ConformanceException ce) {
                  // Any dimension mismatch among divisors fails the whole conversion.
                  throw new ConformanceFailureException("Arguments not conformal in conversion.", ce, to, env);
              }
          }
          return new String(result);
        }


        if (from instanceof UnitExpression) {
            String divisorString = null;
            // If our convert expression was without parens, i.e. x -> mph, instead of
            // x -> (mph), try evaluating the string again in the environment in
            // case it's a string representing a unit.
            if (evaluatedTo instanceof StringValue) {
                divisorString = ((StringValue)evaluatedTo).getString();
                try {
                    evaluatedTo = env.eval(divisorString).evaluate(env);
                } catch (EvaluationException2 ee){
                    throw ee;
                } catch (Exception ee) {
                    throw new ConversionException("ConverterExpression:  error in parsing string: " +
                              divisorString + ":\n "+ ee, evaluatedTo);
                }
            }


            if (evaluatedTo instanceof UnitExpression) {
                Expression res;
                try {            
                  // Conversion divides the left side by the right one; a dimensionless quotient
                  // means the two agree.
                  res = MultiplyExpression.divideOrFold(from, evaluatedTo, env);
                  res = res.evaluate(env);
                } catch (calrira.interval.ConversionException ce) {
                    // OK  This was thrown with divide by zero.
                    throw new ConversionException("Divide by zero", evaluatedTo); 
                } catch (ConformanceException ce) {
                    // If we failed due to conformance error...
                    throw new ConformanceFailureException("Conformance exception:", ce, evaluatedTo, env);
                } catch (DivideByZeroException dbze) {
                    // This happens if the user tried to invert a quantity with value zero.
                    throw new DivideByZeroException("Conversion would require dividing by zero: ", evaluatedTo);
                }
    
                if (res instanceof UnitExpression) {
                    UnitValue unit = ((UnitExpression)res).getUnit();
                    if (calrira.units.UnitMath.isDimensionless(unit)) {
                        result.append(env.format(res));
                        if (divisorString != null)
                            result.append(" " + divisorString);
                        return new String(result);
    
                    }
    
                    // Now, try as reciprocal.
                    try {
                          res = MultiplyExpression.divideOrFold(PowerExpression.reciprocal(from, env),
                                             evaluatedTo, env);
                        res = res.evaluate(env);
                        if (calrira.units.UnitMath.isDimensionless( ((UnitExpression)res).getUnit()) ) {
                            result.append(" Warning: reciprocal conversion\n");
                            result.append(env.format(res));
                            if (divisorString != null)
                                result.append(" " + divisorString);
                            return new String(result);
                        }
                    } catch (ConformanceException ce) {
                        throw new ConformanceFailureException("Conformance error:", ce, evaluatedTo, env);
                    } catch (ConversionException ce) {
                        // Empty.  No op.
                    } catch (calrira.interval.ConversionException ce) {
                        // Empty.  No op.
                    } catch (DivideByZeroException dbze) {
                        // Empty.  No op.
                    }

                    // If we got here, we failed.
                    result.append(" Conformance error\n");
                    // The left argument (from)
                    UnitValue leftUnit = ((UnitExpression)from).getUnit();
                    result.append("   Left side is: " +
                        calrira.units.UnitMath.formatValue(leftUnit, env.getDimensionManager()));

                    result.append(" (" + env.getDimensionListManager().describeDimensions(leftUnit.getDimensions()) + ")\n");
    
                    // And the right argument (evaluatedTo)
                    UnitValue rightUnit = ((UnitExpression)evaluatedTo).getUnit();
                    result.append("  Right side is: " +
                        calrira.units.UnitMath.formatValue(rightUnit, env.getDimensionManager()));

                    result.append(" (" + env.getDimensionListManager().describeDimensions(rightUnit.getDimensions()) + ")\n");

                    String suggestion = suggestUnits(env, unit);
                    if (suggestion != null)
                        result.append(suggestion);
                }
            }
        }

        // Dates accept a formatter, a formatter name, a pair of formatter and time zone name, or a
        // bare symbol naming a formatter; any unknown piece leaves the formatter null and falls
        // through.
        if (from instanceof DateExpression2) {        
            TimeZone tz = null;
            DateFormatter formatter = null;
            if (evaluatedTo instanceof DateFormatProvider) {
                formatter = ((DateFormatProvider)evaluatedTo).getDateFormat();
            } else if (evaluatedTo instanceof StringValue) {
                formatter = env.getDateFormatterManager().findFormatter(((StringValue) evaluatedTo).getString()); 
            } else if (evaluatedTo instanceof ArrayExpression && evaluatedTo.getArgumentCount() == 2) {
                // Convert the DateFormatter into a new timezone!
                Expression arg1 = evaluatedTo.getArgument(0);
                if (arg1 instanceof DateFormatProvider) {
                    formatter = ((DateFormatProvider)arg1).getDateFormat();
                    Expression arg2 = evaluatedTo.getArgument(1);
                    if (arg2 instanceof StringValue) {
                        tz = TimeZones.getTimeZone(((StringValue)arg2).getString());
                        if (tz == null) {
                            env.outputln("Warning: Converting time " + env.format(from) +
                                    " failed.  No timezone named '" + env.format(arg2) + "' found.");
                            formatter = null;
                        }
                    } else {
                        formatter = null;
                    }
                } else {
                    formatter = null;
                }
            } else if (to instanceof SymbolExpression) {
                // We found a symbol that's not explicitly in the environment.  If there's
                // a date formatter alias of the same name, presume the user is trying to
                // convert to that styling.  (Hack)
                formatter = env.getDateFormatterManager().findFormatter(((SymbolExpression)to).getSymbolName());
            }
            if (formatter != null) {
                return formatter.format(((DateExpression2)from).getDate(), tz, env);
            }
        }


        // Each array element is converted on its own; an element that cannot be converted is shown
        // unchanged. A string naming a unit is shown as "name = value".
        if (from instanceof ArrayExpression) {
            Expression arr = (ArrayExpression)from;
            int count = from.getArgumentCount();
            result.append("[");

            for (int i=0; i<count; i++ ) {
                if (i > 0)
                    result.append(", \n ");

                boolean didSpecial = false;

                // Check for the special case of a unit on the right hand side.
                Expression currentTerm = arr.getArgument(i);
                if (currentTerm instanceof StringValue) {
                    String currentString = ((StringValue)currentTerm).getString(); 
                    UnitValue u = env.getUnitManager().findUnit(currentString);
                    if (u != null) {
                        // If this is a unit, set this expression.
                        String currenResult = convertValue(UnitExpression2.fromUnit(u), evaluatedTo, env);
                        if (currenResult == null) {
                            result.append(currentString);
                        } else {
                            result.append(currentString + " = " + currenResult);
                        }
                        didSpecial = true;
                    }
                }

                if (!didSpecial) {
                    // Output it regularly.
                    String currentResult = convertValue(arr.getArgument(i), evaluatedTo, env);
                    if (currentResult != null)
                        result.append(currentResult);
                    else 
                        result.append(env.format(arr.getArgument(i)));
                }
            }
            result.append("]");
            return new String(result);
        }


        // If the right hand argument is a symbol, rather than a string
        // use the symbol name as a function to call.  This is what we'll do
        // if, say, 5000 -> random is called.
        String symbolName = null;
        // A symbol on the right is called as a one-argument function of the left side, as in 5000
        // -> random.
        if (evaluatedTo instanceof SymbolExpression)
            symbolName = ((SymbolExpression)evaluatedTo).getSymbolName();
        else if (to instanceof SymbolExpression)
            symbolName = ((SymbolExpression)to).getSymbolName();

        if (symbolName != null) {
            BasicListExpression args = new BasicListExpression(1);
            args.addChild(from);

            try {
              return env.format(env.getFunctionManager().evaluateCall(symbolName, env, args, null, true, null));
            } catch (LabeledError le) {
              // do nothing
            } catch (ExpressionException ee) {
              // Calling the function didn't work, which we allow normally,
              // but issue a warning.
              env.outputln("Warning: Tried to call " + symbolName + 
                           "[] but it didn't work.");
              env.outputln(ee.toString());
            }
        }


        

        // Text built by an earlier step, such as a conformance report, is returned before the last
        // fallback is tried.
        if (result.length() > 0)
            return new String(result);

        // If the argument to the right is a symbol, the user probably
        // has forgotten to define something.
        if (evaluatedTo instanceof SymbolExpression && !env.getSymbolicMode()) {
            env.outputln("Unknown symbol \"" +
                            ((SymbolExpression)evaluatedTo).getSymbolName() + "\"");
        }

        // Last resort: the plain quotient is returned if it is still a unit, which covers results
        // left unbalanced inside, for example, a range.
        try {
            // Deal with the case when we have unbalanced quantity in the
            // middle of, say, a range expression.  We'll do this by trying
            // to convert to the same units as the unit on the left hand side.
             Expression res = MultiplyExpression.divideOrFold(from, evaluatedTo, env);
            res = res.evaluate(env);
            if (!ExpressionUtils.isUnit(res))
                return null;

            return env.format(res);
        } catch (ConformanceException ce) {
            // Empty.  Nothing to add.
        }

        return null;
    }
    

    /**
     * Suggests units with the same, squared, or square-root dimensions that would make the product
     * dimensionless by multiplying or dividing; returns null when there is no suggestion.
     */
    private static String suggestUnits(Environment env, UnitValue unit) {
        StringBuffer result = new StringBuffer();
        StringBuffer allNames = new StringBuffer();

        // Suggest multiplying by a unit
        appendSuggestion(env.getDimensionListManager().findUnitName(UnitFactory.combine(NoExponents.ZERO, unit.getDimensions())),
                "multiply", "", result, allNames);

        // Suggest the unit squared
        appendSuggestion(env.getDimensionListManager().findUnitName(UnitFactory.combine(NoExponents.ZERO, UnitFactory.power(unit.getDimensions(), 1, 2))),
                "multiply", "^2", result, allNames);

        // Suggest the unit's square root
        appendSuggestion(env.getDimensionListManager().findUnitName(UnitFactory.combine(NoExponents.ZERO, UnitFactory.power(unit.getDimensions(), 2))),
                "multiply", "^(1/2)", result, allNames);

        // Suggest dividing by a unit
        appendSuggestion(env.getDimensionListManager().findUnitName(unit.getDimensions()),
                "divide", "", result, allNames);

        // Suggest the unit squared
        appendSuggestion(env.getDimensionListManager().findUnitName(UnitFactory.power(unit.getDimensions(), 1, 2)),
                "divide", "^2", result, allNames);

        // Suggest the unit's square root
        appendSuggestion(env.getDimensionListManager().findUnitName(UnitFactory.power(unit.getDimensions(), 2)),
                "divide", "^(1/2)", result, allNames);

        if (allNames.length() != 0) {
            allNames.append("\n                   to list known units with these dimensions.");
            result.append(allNames);
        }

        if (result.length() != 0)
            return new String(result);
        else
            return null;
    }

    /**
     * A null name adds nothing. The first suggestion gets the "Suggestion:" heading and later ones
     * "or"; allNames gathers matching units[...] hints.
     */
    private static void appendSuggestion(String name, String oper, String exp,
                                         StringBuffer  result, StringBuffer allNames) {
        if (name == null)
            return;

        if (result.length() != 0) {
            result.append("              or ");
        } else {
            result.append("     Suggestion: ");
        }
        result.append(oper);
        result.append(" left side by ");
        result.append(name);
        result.append(exp);
        result.append("\n");

        if (allNames.length() == 0) {
            allNames.append("\n For help, type: ");
        } else {
            allNames.append("\n                   or\n                 ");
        }
        allNames.append("units[");
        allNames.append(name);
        allNames.append("]");
    }

    /* (non-Javadoc)
     * @see calrira.expr.CachedExpression#evaluateUncached(calrira.expr.Environment)
     */
    protected Expression evaluateUncached(Environment env) throws ExpressionException {
        // The constructor always adds two children, but this check guards against trees built in
        // other ways.
        if (this.getArgumentCount() != 2)
            throw new ConversionException("ConverterExpression requires exactly two arguments.", this);

        Expression from;
        Expression to;

        try {
            // Only the left side is evaluated here; the right side is evaluated inside
            // convertValue, so a bare symbol on the right can still be seen by name.
            from = getArgument(0).evaluate(env);
            to = getArgument(1);
        }
        catch (ArgumentIndexException aie) {
            // This shouldn't happen in this class--the constructor
            // should guarantee that two children are present.
            env.outputln( aie.toString() );            
            return this;
        }

        // The ugly catch of NumericException below will handle all the wacky
        // bizarre divide by beyond-infinity stuff that users are sure to throw.
        String result = null;

        try {
            // Any numeric failure during conversion is reported as a division by zero.
            result = convertValue(from, to, env);
        } catch (NumericException ne) {
            // Report numeric failures as a division by zero.
            throw new DivideByZeroException(ne.toString(), this);
        }

        // In symbolic mode an unconvertible expression is kept as a conversion; otherwise it
        // becomes an error string.
        if (result == null) {
          if (env.getSymbolicMode()) {
            return new ConvertExpression(from, to.evaluate(env));
          } else {
            return new StringExpression("Unconvertable expression:\n  " +
            	env.format(new ConvertExpression(from, to.evaluate(env))));
          }
        }

        return new StringExpression(result);
    }


    
    /* (non-Javadoc)
     * @see calrira.expr.OperatorExpression#getSymbol()
     */
    public String getSymbol()
    {
        return " -> ";
    }

    /* (non-Javadoc)
     * @see calrira.expr.OperatorExpression#getPrecedence()
     */
    public int getPrecedence()
    {
        return VERY_LOW_PRECEDENCE;
    }
    
    /* (non-Javadoc)
     * @see calrira.expr.OperatorExpression#getAssociativity()
     */
    public int getAssociativity()
    {
        // NONE means "->" does not chain by associativity.
        return NONE;
    }

    @Override
    public boolean matches(Expression in, Context context,
                           Environment env, boolean undoBindings) {
        if (this == in)
            return true;

        if (in instanceof ConvertExpression) {
            return childrenEqual(in, context, env, undoBindings);
        }

        return false; 
    }

    @Override
    public String getOperatorName() {
        return CONVERT_NAME;
    }
}
