/*
 * Builds Calrira's built-in objects (dictionaries, sets, arrays, ordered lists, unit or date
 * intervals, ranges and ring buffers) from a constructor name and its argument list. resolveMethod
 * matches the name against a fixed set of strings and hands the arguments to one factory method,
 * or returns null when no name matches. Each factory treats a null or empty argument list as its
 * own case, checks argument counts and types, and passes the real construction to helpers such as
 * DictUtils, SetOperations, ArrayUtils, Interval, DateInterval and RangeExpression. Bad input is
 * reported as ConversionException, or ExpressionArgumentException for numeric failures. The
 * constructor is private, so INSTANCE is the single shared object.
 */
package calrira.expr;

import calrira.date.DateInterval;
import calrira.date.DateValue;
import calrira.errors.InvalidNumberException;
import calrira.function.BuiltinFunctions;
import calrira.function.FunctionDefinition;
import calrira.function.FunctionOrderer;
import calrira.interval.Interval;
import calrira.interval.Numeric;
import calrira.interval.NumericException;
import calrira.units.UnitMath;
import calrira.units.UnitValue;
import calrira.userclass.MethodProvider;

public class BuiltinObjectSource implements MethodProvider {
   // Authorize the creation of exactly one of these.
   public static final BuiltinObjectSource INSTANCE = new BuiltinObjectSource();

   private BuiltinObjectSource() {

   }
   
   public String getName() { return "BuiltinObjectSource"; }
   
   /**
    * Names are compared with case-sensitive equals in the order shown, and the first match wins.
    * methodName must not be null, since equals is called on it. The dictionary constructor's name
    * comes from DictionaryObject.DICT_NAME rather than a literal.
    */
   public Expression resolveMethod(String methodName, ArrayExpression params, Environment context) throws ExpressionException {
      if (methodName.equals(DictionaryObject.DICT_NAME)) return newDictionary(params, context);
      if (methodName.equals("set")) return newSet(params, context);
      if (methodName.equals("array")) return newArray(params, context);
      if (methodName.equals("interval")) return newInterval(params, context);
      if (methodName.equals("range")) return newRange(params, context);
      if (methodName.equals("OrderedList")) return newOrderedList(params, context);
      if (methodName.equals("RingBuffer")) return newRingBuffer(params, context);
      
      return null;
   }
   
   
   
   /**
    * The argument count picks the form. Null or zero arguments give an empty HashDictionary, one
    * argument is read as a list, two are read as keys and values, and three or more raise
    * ConversionException naming the count.
    */
   public Expression newDictionary(ArrayExpression params, Environment context) throws ExpressionException {
      // Validate parameter structure
      if (params == null) {
         // Create an empty dictionary
         return new HashDictionary();
      }

      int count = params.getArgumentCount();

      if (count == 0) {
         return new HashDictionary();

      } else if (count == 1) {
         Expression firstElement = params.getArgument(0);

         // The single argument is passed whole to DictUtils.createFromList, which decides how its
         // contents become entries.
         return DictUtils.createFromList(firstElement, context);

      } else if (count == 2) {
         // Separate keys and values
         Expression keys = params.getArgument(0);
         Expression values = params.getArgument(1);

         // Order matters: the first argument supplies the keys and the second the values they are
         // paired with.
         return DictUtils.createFromPairs(keys, values, context);

      } else {
         // The wrong number of elements!
         throw new ConversionException("No constructor for dictionary with " +
                 count + " arguments.", params);
      }
   }


   /**
    * The whole argument list, not only its first element, goes to SetOperations.toSet, so set(a,
    * b, c) sees all three arguments.
    */
   public Expression newSet(ArrayExpression params, Environment context) throws ExpressionException {
        // Validate parameter structure
      if (params == null || params.getArgumentCount() < 1) {
         // Create an empty set
         return new BasicSetExpression();
      }

      return SetOperations.toSet(params, context);    
   }



   /**
    * There are two forms. If the first argument is an array, it is passed to ArrayUtils.newArray.
    * Otherwise it is read as a size, and an optional second argument fills every slot.
    */
   public Expression newArray(ArrayExpression params, Environment context) throws ExpressionException {
      // Validate parameter structure
      if (params == null || params.getArgumentCount() < 1) {
         // Create an empty array
         return new BasicListExpression(0);
      }

      Expression firstArg;
      Expression startVal = null;

      firstArg = params.getArgument(0);

        // First check to see whether the argument is an array
        if (firstArg instanceof ArrayExpression) {
           // A missing second argument leaves startVal null when it reaches ArrayUtils.newArray.
           if (params.getArgumentCount() >= 2) {
              startVal = params.getArgument(1);
           }

           return ArrayUtils.newArray((ArrayExpression) firstArg, startVal, context);
        }

        // The scalar case
        try {
           // A non-integer size raises InvalidNumberException, which the catch below turns into a
           // ConversionException naming the first argument.
           int size = BuiltinFunctions.toInt(firstArg);

           BasicListExpression list = new BasicListExpression(size);

           if (params.getArgumentCount() >= 2) {
              startVal = params.getArgument(1);

                // Every slot receives the same startVal expression through setElement. For
                // array(3, 0) the loop calls setElement for indices 0, 1 and 2. With no second
                // argument, the list stays as the BasicListExpression(size) constructor left it.
                for (int i = 0; i < size; i++) {
                   list.setElement(i, startVal, context);
                }
            }

            return list;
        } catch (InvalidNumberException inv) {
            throw new ConversionException("Arguments to new array[" +
                                          context.format(params.getArgument(0)) +
                                          "] are invalid.  First argument must be an integer.",
                                          params.getArgument(0));
        }

    }


   /**
    * The list always starts with size 0. The first argument chooses the orderer: NullValue gives
    * none, and a FunctionDefinition is wrapped in a FunctionOrderer. Any other value also leaves
    * the orderer null, with no error. An optional second argument is passed on as the
    * constructor's third parameter.
    */
   public Expression newOrderedList(ArrayExpression params, Environment context) throws ExpressionException {
      // Validate parameter structure
      if (params == null || params.getArgumentCount() == 0) {
         // Create an empty ordered list
         return new OrderedListExpression(0, null);
      }

      if (params.getArgumentCount() >= 1) {
         FunctionOrderer orderer = null;

         Expression first = params.getArgument(0);

         Expression second = null;

         if (first == NullValue.INSTANCE) {
            orderer = null;
         } else if (first instanceof FunctionDefinition) {
            orderer = new FunctionOrderer((FunctionDefinition) first);
         }

         if (params.getArgumentCount() >= 2) {
            second = params.getArgument(1);
         }

         return new OrderedListExpression(0, orderer, second);
      } else {
         throw new ConversionException("new OrderedList: First argument should be a comparison function.", params);
      }
   }


   /**
    * Creates an interval from unit or date arguments, depending on the
    * type of the first argument.
    */
   public Expression newInterval(ArrayExpression params, Environment context) throws ExpressionException {

      // Only the first argument's type picks between the unit and date forms. The chosen method
      // checks the rest of the arguments itself.
      Expression firstArg = params.getArgument(0);

      if (firstArg instanceof UnitExpression) {
         return newIntervalFromUnits(params, context);

      } else if (firstArg instanceof DateExpression2) {
         return newIntervalFromDates(params, context);

      } else {
         throw new ConversionException("BuiltinObjectSource: unsupported arguments.",
                                       params);
      }

   }


   /**
    * Accepts interval(lower, upper) or interval(lower, main, upper). Every argument must be a
    * UnitExpression, and lower must be conformal with upper and, in the three-argument form, with
    * main.
    */
   public Expression newIntervalFromUnits(ArrayExpression params, Environment context) throws ExpressionException {

      if (params == null) {
         throw new ConversionException("Constructor for interval must take 2 or 3 arguments.", params);
      }

      Expression lower, upper;

      UnitValue a1, a2, a3 = null;

      int n = params.getArgumentCount();
      
      if (n < 2 || n > 3) {
         throw new ConversionException("Constructor for interval must take 2 or 3 arguments.", params);
         
      } else {

         lower = params.getArgument(0);
         // The last argument is always the upper end. For interval(1 m, 2 m, 3 m), lower is 1 m
         // and upper is 3 m, and 2 m is read below as the main value.
         upper = (n == 2) ? params.getArgument(1) : params.getArgument(2);

         if (!(lower instanceof UnitExpression)) {
            throw new ConversionException("Arguments to new interval must be real, conformal units.", lower);
         }
         if (!(upper instanceof UnitExpression)) {
            throw new ConversionException("Arguments to new interval must be real, conformal units.", upper);
         }

         a1 = ((UnitExpression) lower).getUnit();

         a2 = ((UnitExpression) upper).getUnit();

         // With three arguments, the middle one is the main value
         if (n == 3) {
            upper = params.getArgument(1);
         }
         if (!(upper instanceof UnitExpression)) {
            throw new ConversionException("Arguments to new interval must be real, conformal units.", upper);
         }
         // With two arguments, upper still holds the second argument here, so a3 equals a2, and
         // the two-argument path below does not use it.
         a3 = ((UnitExpression) upper).getUnit();
      }

      // Verify that the units are conformal with each other
      if (! UnitMath.isConformal(a1, a2)) {
         throw new ConversionException("Arguments to new interval must be real, conformal units.", params);
      }

      Numeric newIntervalBasis = null;

      try {
         if (n == 2) {
            newIntervalBasis = Interval.create(a1.getUnitObject(),
                                               a2.getUnitObject());
         } else {
            // The case for 3 args

            if (UnitMath.isConformal(a1, a3)) {
               // createWithMain takes lower, main and upper in that order, which is why a3 sits
               // between a1 and a2.
               newIntervalBasis = Interval.createWithMain(
                  a1.getUnitObject(),
                  a3.getUnitObject(),
                  a2.getUnitObject());
                  
            } else {
               // The main value is not conformal to the endpoints
               throw new ConversionException("Arguments to new interval must be real, conformal units.", params);
            }
         }

      } catch (NumericException nex) {
         // Creation failures such as non-real endpoints arrive as NumericException and are
         // reported as an argument error that includes the numeric message.
         throw new ExpressionArgumentException("Non-real arguments to constructInterval:\n " + nex.getMessage(),
                                               params);
      }

      if (newIntervalBasis != null) {
         // The result takes its dimensions from the lower endpoint a1. The other arguments were
         // checked as conformal with a1 above.
         return UnitExpression2.fromValue(newIntervalBasis, a1.getDimensions());

      } else {
         throw new ConversionException("Invalid arguments to constructInterval", params);
      }

   }



   /**
    * Uses the same argument layout as the unit form: two dates, or lower, main and upper. Each
    * date is converted to its Julian number before the interval is built. No conformance check
    * applies to dates.
    */
   public Expression newIntervalFromDates(ArrayExpression params, Environment context) throws ExpressionException {

      if (params == null) {
         throw new ConversionException("Constructor for interval must take 2 or 3 arguments.", params);
      }

      Expression lower;
      Expression upper;

      DateValue a1;
      DateValue a2;
      DateValue a3 = null;

      int n = params.getArgumentCount();
      
      if (n < 2 || n > 3) {
         throw new ConversionException("Constructor for interval must take 2 or 3 arguments.", params);

      } else {

         lower = params.getArgument(0);
         upper = (n == 2) ? params.getArgument(1) : params.getArgument(2);

         if (!(lower instanceof DateExpression2)) {
            throw new ConversionException("Arguments to new interval must be dates.", lower);
         }
         if (!(upper instanceof DateExpression2)) {
            throw new ConversionException("Arguments to new interval must be dates.", upper);
         }

         a1 = ((DateExpression2) lower).getDateValue();

         a2 = ((DateExpression2) upper).getDateValue();

         // With three arguments, the middle one is the main value
         if (n == 3) {
            upper = params.getArgument(1);
         }
         if (!(upper instanceof DateExpression2)) {
            throw new ConversionException("Arguments to new interval must be dates.", upper);
         }
         a3 = ((DateExpression2) upper).getDateValue();
      }

      try {
         DateValue newIntervalResult = null;
         if (n == 2) {
            newIntervalResult = DateInterval.createFromJulians(a1.getJulian(),
                                                               a2.getJulian());
            return new DateExpression(newIntervalResult);


         } else {  // The case for 3 args
            // Julian arguments are passed in lower, main, upper order, matching the unit form.
            newIntervalResult = DateInterval.createFromJuliansWithMain(
               a1.getJulian(),
               a3.getJulian(),
               a2.getJulian());
            return new DateExpression(newIntervalResult);

         }

      } catch (NumericException nex) {
         // In the three-argument form, upper has been reassigned to the middle argument, so the
         // reported expression is the main date.
         throw new ExpressionArgumentException("Arguments to new interval must be dates:\n " + nex,
                                               upper);
      }

   }


   /**
    * The method is static and uses no instance state. With two arguments the step is null, and
    * RangeExpression.create deals with that and with the argument types.
    */
   public static Expression newRange(ArrayExpression params, Environment context) throws ExpressionException {
      // Validate parameter structure
      if (params == null) {
         throw new ConversionException("Constructor for range must take 2 or 3 arguments.", params);
      }

      int n = params.getArgumentCount();
      
      if (n < 2 || n > 3) {
         throw new ConversionException("Constructor for range must take 2 or 3 arguments.", params);
         
      } else {
         
         Expression lower = params.getArgument(0);
         Expression upper = params.getArgument(1);            
         Expression stepVal = null;
         
         if (n >= 3) {
            stepVal = params.getArgument(2);
         }
                  
         return RangeExpression.create(lower, upper, stepVal, context);
      }
   }


   /**
    * Requires exactly one argument, which must convert to a positive int. A missing argument,
    * extra arguments, a non-integer or a value of zero or below all raise ConversionException.
    */
   public Expression newRingBuffer(ArrayExpression params, Environment context) throws ExpressionException {
      // Validate parameter structure

      if (params == null || params.getArgumentCount() != 1) {
         throw new ConversionException("RingBuffer.new:  Constructor takes 1 argument, which is the size as a positive integer.", params);
      }

      try {
         int val = BuiltinFunctions.toInt(params.getArgument(0));
         if (val <= 0) {
            // This exception is thrown inside the try, but it is not an InvalidNumberException, so
            // it passes the catch and reaches the caller unchanged. For example, RingBuffer(0)
            // reports "Size was 0".
            throw new ConversionException("RingBuffer.new:  Size must be a positive integer.  Size was " + val,
                                          params);
         }

         return new RingBuffer(val);

      } catch (InvalidNumberException inv) {
         throw new ConversionException("RingBuffer.new:  Size must be a positive integer.  Argument was " + params,
                                       params);
      }
   }

}
