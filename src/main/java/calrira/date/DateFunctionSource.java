/*
 * Registers the date functions of the expression language and holds the leap-second arithmetic
 * they share. The constructor calls registerFunctions once, which adds anonymous function objects
 * by name. Most of the functions that take arguments check the argument's expression type and
 * throw ConversionException for types they do not handle. The Julian-date functions share two unit
 * fields, dayUnit and secondUnit, which start null and are looked up from the environment's unit
 * manager on first use, so a missing 'day' or 's' unit only surfaces as a MissingUnitException
 * when a call is made. Leap seconds enter through taiMinusUtcUnit, which reads
 * LeapSeconds.leapOffset, and dateDifference and addToDate build on it to correct plain calendar
 * arithmetic.
 */
package calrira.date;

import calrira.expr.ArrayExpression;
import calrira.expr.ArrayUtils;
import calrira.expr.ConversionException;
import calrira.expr.DateExpression;
import calrira.expr.DateExpression2;
import calrira.expr.Environment;
import calrira.expr.EnumerationExpression;
import calrira.expr.IdentifierExpressionFactory;
import calrira.expr.EvaluationException2;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.MissingUnitException;
import calrira.expr.NullValue;
import calrira.expr.NumericValue;
import calrira.expr.StringExpression;
import calrira.expr.StringValue;
import calrira.expr.UnitExpression;
import calrira.expr.UnitExpression2;
import calrira.expr.VoidExpression;
import calrira.expr.WrappedEvaluationException;
import calrira.function.BinaryFunction2;
import calrira.function.SelectFactory;
import calrira.function.FunctionSource;
import calrira.function.SingleArgListFunction;
import calrira.function.ZeroArgFunction;
import calrira.errors.ConformanceException;
import calrira.errors.ErrorCategory;
import calrira.errors.ErrorLevel;
import calrira.errors.ErrorReporter;
import calrira.errors.NonRealException;
import calrira.interval.Approximation;
import calrira.interval.CalriraNumber;
import calrira.interval.Interval;
import calrira.interval.Numeric;
import calrira.interval.NumericException;
import calrira.interval.NumericMath;
import calrira.units.UnitStore;
import calrira.units.UnitMath;
import calrira.units.UnitValue;

import java.util.Calendar;

/**
 *
 * Functions for parsing and manipulating dates.  Handles things
 * like leap seconds.
 *
 *
 *
 */

public class DateFunctionSource extends FunctionSource {

    /**
     * The 'day' unit that JD, MJD and JDE multiply or divide by; it is filled by loadDayUnit on
     * first use and then kept for every later call on this instance, and null means not yet
     * loaded.
     */
    UnitValue dayUnit = null;
    /**
     * Looked up lazily like dayUnit, by deltaTSecondsUnit and taiMinusUtcUnit; null means not
     * yet loaded.
     */
    private UnitValue secondUnit = null;


    public DateFunctionSource() {
        // All functions are added here in the constructor, so an instance is fully populated
        // before anyone can look a function up in it.
        super("DateFunctionSource");
        registerFunctions();
    }

    /**
     * "timezones" is added twice under the same name, once as a zero-argument function and once as
     * a single-argument one.
     */
    private void registerFunctions() {
        addFunction("timezones", new ZeroArgFunction(true) {
            protected Expression compute(Environment env)
                      throws ExpressionException {
                // Each time zone name from DateCatalog is wrapped as an identifier and gathered
                // into a list expression.
                ArrayExpression result = ArrayUtils.toListExpression(
                               new EnumerationExpression(DateCatalog.timeZoneNames(),
                               IdentifierExpressionFactory.INSTANCE), env);
                // Sorting here makes the listing independent of the order in which DateCatalog
                // returns the names.
                ArrayUtils.sort(result, env);
                return result;
            }
        });

        addFunction("timezones", new SingleArgListFunction(true) {
            protected Expression convertElement(Environment env, Expression elem)
                              throws ExpressionException {
                // The argument is passed with the zone-name enumeration to
                // SelectFactory.createSelect, and the listing is built from the resulting
                // selection rather than from every name.
                ArrayExpression result = ArrayUtils.toListExpression(
                               SelectFactory.createSelect(
                               new EnumerationExpression(DateCatalog.timeZoneNames(),
                               IdentifierExpressionFactory.INSTANCE), elem, null, env, true), env);
                ArrayUtils.sort(result, env);
                return result;
            }
        });

        addFunction("timezone", new ZeroArgFunction(false) {
            protected Expression compute(Environment env) 
                                                 throws ExpressionException {
                // Reports the environment's default zone, not the JVM's, so it reflects any
                // earlier setDefaultTimezone call.
                return new StringExpression(env.getDefaultTimeZone().getID());
            }
        });

        addFunction("setDefaultTimezone", new SingleArgListFunction(false) {
            protected Expression convertElement(Environment env, Expression elem)
                     throws ExpressionException, EvaluationException2 {
                if (elem instanceof StringValue) {
                    // The security check runs before the default zone is changed, so the change
                    // only happens after that check returns.
                    env.getSecurityHelper().checkGlobalFlags();
                    env.setDefaultTimeZone(((StringValue) elem).getString());
                    return VoidExpression.INSTANCE;
                } else {
                    throw new ConversionException(
                        "Argument to setDefaultTimezone must be a string.", elem);
                }
            }
        });
		/*
		 * Returns the current date.
		 */
		addFunction("now", new ZeroArgFunction(false) {
			protected Expression compute(Environment env) throws ExpressionException {
				// Calendar.getInstance captures the current instant in the JVM's default time zone
				// and locale.
				return new DateExpression(new CalendarDate(Calendar.getInstance()));
			}
		});
		/*
		 * Returns Julian date
		 */
		addFunction("JD", new SingleArgListFunction(true) {
			// Works in both directions: a date becomes its Julian date as a quantity in days, and
			// a quantity of time becomes a date.
			protected Expression convertElement(Environment env, Expression elem)
	                  throws ExpressionException, NumericException {
				UnitValue result = null;
				if (elem instanceof DateExpression2) {
					if (dayUnit == null)
						loadDayUnit(env, this);
					
					DateValue date = ((DateExpression2) elem).getDate();
					
					Numeric jd = date.getJulian();
					
					// Multiplying the bare Julian number by the day unit gives it a time
					// dimension, so a Julian value of 2451545 becomes 2451545 days.
					UnitValue days = UnitMath.multiply(NumericValue.of(jd), dayUnit);
					result = days;
				} else if (elem instanceof UnitExpression) {
					//  Convert a number of days to a date
	
					if (dayUnit == null)
						loadDayUnit(env, this);
	
					UnitValue days = ((UnitExpression)elem).getUnit();
					
					// Convert the value to days
					UnitValue converted = UnitMath.divide(days, dayUnit);
					
					// Check for errors:  must be real dimensionless value.
					if (UnitMath.isDimensionless(converted)) {
						// Dividing by the day unit turns, for example, 48 hours into the
						// dimensionless number 2, which is then read as a Julian day number.
						Numeric jd = converted.getUnitObject();
						if (jd.isReal()) {
							// The cast relies on the isReal check just above; non-real and
							// non-dimensionless inputs skip this return and reach the exception
							// below.
							return new DateExpression(new JulianDate((CalriraNumber) jd));
						}
					}
				}
				// Only the date branch sets result; the unit branch either returns a date directly
				// or falls through to this error.
				if (result==null) {
					throw new ConversionException("Argument to JD[x] must be a date or a unit with dimensions of time.", elem);
				}
				
				return UnitExpression2.fromUnit(result);
			}
		});


		/*
		 * Returns Modified Julian date
		 */
		addFunction("MJD", new SingleArgListFunction(true) {
			protected Expression convertElement(Environment env, Expression elem)
	                  throws ExpressionException, NumericException {
				UnitValue result = null;
				if (elem instanceof DateExpression2) {
					if (dayUnit == null)
						loadDayUnit(env, this);
					
					DateValue date = ((DateExpression2) elem).getDate();
					
					// Starts from the full Julian date; the MJD offset is removed before the day
					// unit is attached.
					Numeric jd = date.getJulian();
					
					// Subtract off JD for 0 MJD
					jd = NumericMath.subtract(jd, JulianConstants.MJD_OFFSET);
					
					// The result is the MJD as a number of days.
					UnitValue days = UnitMath.multiply(NumericValue.of(jd), dayUnit);
					result = days;
				} else if (elem instanceof UnitExpression) {
					//  Convert a number of days to a date
	
					if (dayUnit == null)
						loadDayUnit(env, this);
	
					UnitValue days = ((UnitExpression)elem).getUnit();
					
					// Convert the value to days
					UnitValue converted = UnitMath.divide(days, dayUnit);
					
					// Check for errors:  must be real dimensionless value.
					if (UnitMath.isDimensionless(converted)) {
						Numeric mjd = converted.getUnitObject();
						// The inverse step adds the offset back, so an input of 0 days yields the
						// Julian date equal to JulianConstants.MJD_OFFSET.
						mjd = NumericMath.add(mjd, JulianConstants.MJD_OFFSET);
						
						// mjd must be a real value.
						if (mjd.isReal()) {
							return new DateExpression(new JulianDate((CalriraNumber) mjd));
						}
					}
				}
				if (result==null) {
					throw new ConversionException("Argument to MJD[x] must be a date or unit with dimensions of time.", elem);
				}
				
				return UnitExpression2.fromUnit(result);
			}
		});



		/*
		 * Returns Ephemeris Time Julian date
		 */
		addFunction("JDE", new SingleArgListFunction(true) {
			protected Expression convertElement(Environment env, Expression elem)
	                  throws ExpressionException, NumericException {
				// A date becomes its Julian date in days plus the deltaT offset in seconds, and a
				// real number is read as a JDE in days and turned back into a date.
				if (elem instanceof DateExpression2) {
					if (dayUnit == null)
						loadDayUnit(env, this);
					
					DateValue date = ((DateExpression2) elem).getDate();
					
					// Offset to ephemeris time, in seconds, for this date.
					UnitValue DT = deltaTSecondsUnit(date, env, this);
					
					Numeric jd = date.getJulian();
	
					try {
						// Adding days to seconds needs the two units to share a dimension in the
						// unit data; if they do not, the ConformanceException is reported as a
						// data error.
						UnitValue days = UnitMath.multiply(NumericValue.of(jd), dayUnit);
						// Add the ET - UT
						return UnitExpression2.fromUnit(UnitMath.add(days, DT));
					} catch (ConformanceException ce) {
						throw new WrappedEvaluationException("JDE[x]: Data error: 'day' and 's' (indicating second) don't have the same dimensions in the data file.", ce, this, env);
					}
				} else if (elem instanceof UnitExpression) {
					// Input must be a real number of days.
					try {
						// toReal throws NonRealException for a non-real value, which drops to the
						// ConversionException at the end.
						CalriraNumber jde = UnitMath.toReal(((UnitExpression)elem).getUnit());
						double durationDays = jde.toDouble();
	                    // deltaT is evaluated at the JDE value itself and converted to days by
	                    // dividing by 86400 seconds, so an offset of 64 s removes about 0.00074
	                    // days.
	                    double deltaDays = JulianConversions.deltaTSeconds(jde) / 86400.0;
	                    // Subtracting the offset reverses the date branch, so a round trip matches
	                    // only as far as deltaT is the same at both instants.
	                    return new DateExpression(new JulianDate(durationDays - deltaDays));
					} catch (NonRealException nre) {
						// Not a real number; fall through to exception
					}
				}
	
				throw new ConversionException("Argument to JDE[x] must be a date or a dimensionless number.", elem);
			}
		});


		addFunction("deltaT", new SingleArgListFunction(true) {
			protected Expression convertElement(Environment env, Expression elem)
	                  throws ExpressionException, NumericException {
				if (elem instanceof DateExpression2) {
					// Returns the same seconds offset that JDE adds to a date.
					UnitValue result = deltaTSecondsUnit(((DateExpression2) elem).getDate(), env, this);
					return UnitExpression2.fromUnit(result);
				} else {
					throw new ConversionException("Argument to deltaT[x] must be a date.", elem);
				}
			}
		});



		addFunction("TAIMinusUTC", new SingleArgListFunction(true) {
			protected Expression convertElement(Environment env, Expression elem)
	                  throws ExpressionException, NumericException {
				if (elem instanceof DateExpression2) {
					// Uses the leap-second table (taiMinusUtcUnit), not the ephemeris-time offset
					// that deltaT uses.
					UnitValue result = taiMinusUtcUnit(((DateExpression2) elem).getDate(), env, this);
					return UnitExpression2.fromUnit(result);
				} else {
					throw new ConversionException("Argument to TAIMinusUTC[x] must be a date.", elem);
				}
			}
		});

		/*
		 * Parses  date
		 */
		addFunction("parseDate", new SingleArgListFunction(true) {
			protected Expression convertElement(Environment env, Expression elem)
	                  throws ExpressionException {
				if (!(elem instanceof StringValue)) {
					throw new ConversionException("Argument to parseDate[str] must be a string with a valid date format.", elem);
				}
	            
				// Whitespace is trimmed before parsing, so padded strings parse like bare ones.
				DateValue dv = env.getDateParserManager().parse(((StringValue)elem).getString().trim());
				// A string the parser cannot read gives a null value rather than an error.
				if (dv == null) return NullValue.NULL;
	            else return new DateExpression(dv);
			}
		});

		/**
		 * Returns date difference, including leap seconds
		 */
		addFunction("subtractLeap", new BinaryFunction2(true) {
			protected Expression evaluateBinary(Environment env, Expression arg1,
	                                                Expression arg2)
	                  throws ExpressionException, NumericException {
				if (arg1 instanceof DateExpression2 &&
	                arg2 instanceof DateExpression2) {
					try {
	                    // The first argument goes first to dateDifference, so the result is arg1
	                    // minus arg2 with leap seconds counted.
	                    return UnitExpression2.fromUnit(dateDifference(((DateExpression2) arg1).getDate(), ((DateExpression2) arg2).getDate(), env));
					} catch (ConformanceException ce) {
						throw new WrappedEvaluationException("subtractLeap: Unexpected ConformanceException",
	                                ce, this, env);
					}
	            } else {
					// Two arguments are involved, so no single expression is attached to the
					// error.
					throw new ConversionException("Arguments to subtractLeap[d2, d1] must be dates.", null);
				}
			}
		});

		/**
		 * Adds days/day difference to date, including leap seconds.
		 */
		addFunction("addLeap", new BinaryFunction2(true) {
			protected Expression evaluateBinary(Environment env, Expression arg1,
	                                                Expression arg2)
	                  throws ExpressionException, NumericException {
				// The date must come first and the offset second; the reverse order is rejected.
				if (arg1 instanceof DateExpression2 && arg2 instanceof UnitExpression) {
					try {
	                    return new DateExpression(addToDate(((DateExpression2)arg1).getDate(),
	                            ((UnitExpression)arg2).getUnit(), env));
					} catch (ConformanceException ce) {
						throw new WrappedEvaluationException("addLeap: Unexpected ConformanceException", ce, this, env);
					}
	            } else {
					throw new ConversionException("Arguments to addLeap[date, offset] must be date and offset.", null);
				}
			}
		});

    }

   /**
     * Returns the offset, in seconds, that is added to the Julian date of
     * the specified date to obtain the ephemeris-time Julian date (JDE).
     * Intervals are converted endpoint by endpoint.
     */
    final UnitValue deltaTSecondsUnit(DateValue d, Environment env, Expression expr)
        throws ExpressionException, NumericException{
        // Loaded here as well as in JDE, because deltaT calls this method without going through
        // the day-unit path.
        if (secondUnit == null) {
            loadSecondUnit(env, expr);
        }
        Numeric jd = d.getJulian();
        if (jd.isInterval()) {
            Interval i = (Interval) jd;
            CalriraNumber center;
            center = i.getCenter();
            Numeric n;
            // Without a center the interval is rebuilt from its two converted endpoints; with one,
            // the center is converted too and kept.
            if (center == null) {
                n = Interval.of(
                        new Approximation(JulianConversions.deltaTSeconds(i.getLower())),
                        new Approximation(JulianConversions.deltaTSeconds(i.getUpper())));
            } else {
                n = Interval.ofWithCenter(
                        new Approximation(JulianConversions.deltaTSeconds(i.getLower())),
                        new Approximation(JulianConversions.deltaTSeconds(center)),
                        new Approximation(JulianConversions.deltaTSeconds(i.getUpper())));
            }
            return UnitMath.multiply(NumericValue.of(n), secondUnit);
        } else if (jd.isReal()) {
            // A real Julian date gives a single seconds value.
            double seconds = JulianConversions.deltaTSeconds((CalriraNumber) jd);
            return UnitMath.multiply(NumericValue.of(seconds), secondUnit);
        } else {
            // A Julian value that is neither an interval nor real produces no offset, and null is
            // returned to the caller.
            System.err.println("DateFunctionSource:  Passed unexpected date.");
            return null;
        }
    }

   /**
     * Returns the difference in time between TAI and UTC.  In TAI, leap seconds
     * have regular length, so this returns, in seconds, the magnitude that must
     * be added to date to compute TAI.
     */
    UnitValue taiMinusUtcUnit(DateValue d, Environment env, Expression expr)
        throws ExpressionException, NumericException {
        // dateDifference and addToDate call this with a null expression, so a missing 's' unit is
        // reported without an attached expression.
        if (secondUnit == null) {
            loadSecondUnit(env, expr);
        }
        Numeric jd = d.getJulian();
        if (jd.isInterval()) {
            Interval i = (Interval) jd;
            CalriraNumber center;
            center = i.getCenter();
            Numeric n;
            if (center == null) {
                // Each endpoint is looked up separately in the leap-second table, so an interval
                // spanning a leap second gets endpoints with different offsets, such as 36 and 37.
                n = Interval.of(LeapSeconds.leapOffset(i.getLower()),
                               LeapSeconds.leapOffset(i.getUpper()));
            } else {
                n = Interval.ofWithCenter(
                                         LeapSeconds.leapOffset(i.getLower()),
                                         LeapSeconds.leapOffset(center),
                                         LeapSeconds.leapOffset(i.getUpper()));
            }
            return UnitMath.multiply(NumericValue.of(n), secondUnit);
        } else if (jd.isReal()) {
            // A real Julian date takes the single table offset for that moment.
            return UnitMath.multiply(NumericValue.of(LeapSeconds.leapOffset((CalriraNumber) jd)), secondUnit);
        } else {
            System.err.println("DateFunctionSource:  Passed unexpected date.");
            return null;
        }
    }


    /**
     * Synchronized so two threads that both saw dayUnit as null do not race; the check below lets
     * the second one return without a second lookup.
     */
    private synchronized void loadDayUnit(Environment env, Expression expr)
                                                        throws ExpressionException {
        if (dayUnit != null)
            return;

        dayUnit = env.getUnitManager().findUnit("day");

        // On failure the error is reported and thrown while dayUnit stays null, so the next call
        // tries the lookup again.
        if (dayUnit == null) {
            ErrorReporter.report("DateFunctionSource.dayNotFound",
                                 ErrorLevel.ERROR, ErrorCategory.DATA,
                                 "DateFunctionSource could not find a needed unit called 'day'.");

            throw new MissingUnitException("DateFunctionSource could not find a needed unit called 'day'.", expr);
        }
    }

    /**
     * Same pattern as loadDayUnit, for the 's' unit that deltaT and the leap-second offsets are
     * expressed in.
     */
    private synchronized void loadSecondUnit(Environment env, Expression expr)
                                                        throws ExpressionException {
        if (secondUnit != null)
            return;

        // The unit is looked up under the name 's'; the error text below also mentions 'second'.
        secondUnit = env.getUnitManager().findUnit("s");

        if (secondUnit == null) {
            ErrorReporter.report("DateFunctionSource.secondNotFound",
                                 ErrorLevel.ERROR, ErrorCategory.DATA,
                                 "DateFunctionSource could not find a needed unit called 'second'.");

            throw new MissingUnitException("DateFunctionSource could not find a needed unit called 's' (for second.)", expr);
        }
    }
    
    /**
     * Computes difference between dates.  Accounts for leap seconds.
     */
    public UnitValue dateDifference(DateValue d1, DateValue d2, Environment env)
	    throws NumericException, ExpressionException, ConformanceException {
	    
        final UnitStore manager = env.getUnitManager();
        // Plain calendar difference, in which every day counts as exactly one day.
        UnitValue normalDiff = DateMath.daysBetween(d1, d2, manager);
        UnitValue t1 = taiMinusUtcUnit(d1, env, null);
        UnitValue t2 = taiMinusUtcUnit(d2, env, null);
        // Adds t1 minus t2 seconds: with TAI-UTC of 37 s at d1 and 36 s at d2, one extra second is
        // counted. Adding seconds to days can throw ConformanceException, which subtractLeap
        // wraps.
        normalDiff = UnitMath.add(normalDiff, UnitMath.subtract(t1, t2));
        return normalDiff;
	}
	
    /**
     * Adds a date offset to a date, accounting for leap seconds.
     */
    public DateValue addToDate(DateValue originalDateVal, UnitValue dateOffset,
        Environment env) throws NumericException, ExpressionException, ConformanceException {
	    
        final UnitStore manager = env.getUnitManager();
        // The offset is first applied with no leap seconds, giving a provisional date at which the
        // second table lookup is made.
        DateValue newDateNoLeap = DateMath.add(originalDateVal, dateOffset, manager);
        
        // The difference is original offset minus provisional offset: with 36 s before and 37 s
        // after, it is -1 s.
        UnitValue leapDifference = UnitMath.subtract(taiMinusUtcUnit(originalDateVal, 
                        env, null), taiMinusUtcUnit(newDateNoLeap, env, null));
        
        // Applying that correction moves the provisional date by the leap seconds crossed, in a
        // single step that uses the offset at the provisional date.
        return DateMath.add(newDateNoLeap, leapDifference, manager);
	}
}
