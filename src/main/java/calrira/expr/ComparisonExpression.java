/*
 * Evaluates a binary comparison node: both children are evaluated and compared under a
 * ComparisonType, and the answer is wrapped as a boolean expression. compareValues does the work
 * by testing the pair of runtime types in a fixed order. Units, dates, strings and Java objects
 * get a three-way result that the operator maps to true or false. Booleans, sets, dictionaries,
 * nulls, hashing expressions and any other pair support only equality and inequality. Interval
 * overlap, non-real values and non-conformal units are handled in separate catch branches before
 * any remaining error is reported.
 */
package calrira.expr;

import calrira.errors.ConformanceException;
import calrira.errors.NonRealException;
import calrira.errors.ObjectComparisonException;
import calrira.interval.IncomparableException;
import calrira.interval.Numeric;
import calrira.interval.NumericException;
import calrira.interval.NumericMath;
import calrira.java.JavaObject;
import calrira.rewrite.Context;
import calrira.units.UnitMath;
import calrira.units.UnitValue;

public class ComparisonExpression extends CachedExpression implements OperatorExpression {

   /**
    * The operator decides which three-way result counts as true, the printed symbol, and whether
    * two nodes match.
    */
   private ComparisonType operator;

   public ComparisonExpression(ComparisonType operator) {
      super(2);
      this.operator = operator;
   }


   /**
    * Performs the comparison and returns a new constant value denoting
    * whether the statement was true.
    */
   protected Expression evaluateUncached(Environment env)
           throws ExpressionException {

      // The left child is evaluated before the right one, and both are always evaluated before any
      // comparison happens.
      return BooleanExpression.of(compareValues(getArgument(0).evaluate(env), getArgument(1).evaluate(env), operator, env));

   }


   /**
    * Evaluates the relationship between two values already evaluated.
    * @return a Boolean telling the answer to the relationship
    */
   public static boolean compareValues(Expression a, Expression b, ComparisonType operator, Environment env) throws ExpressionException {

      // The type checks run in order, and the first matching pair wins. In the equality-only
      // branches, any other operator falls through to the UnsupportedTypeException at the end.
      int ret;

      if (a instanceof UnitExpression &&
              b instanceof UnitExpression) {

         final UnitValue aa = ((UnitExpression) a).getUnit();
         final UnitValue bb = ((UnitExpression) b).getUnit();

         try {
            // IncomparableException covers unit intervals that cannot be ordered. Constant-type
            // operators then answer with isPointerType() without comparing, and all other
            // operators raise an error asking for interval-aware operators.
            ret = UnitMath.compareUnits(aa, bb);
         } catch (IncomparableException ice) {
            // Some operators have a fixed result even for overlapping
            // intervals.
            if (operator.isConstantType()) {
               return operator.isPointerType();
            } else {
               throw new ConversionException(
                  "Comparison expression: Using operator " + operator.getSymbol() +
                  " to compare intervals " +
                  env.format(a) + " and " + env.format(b) +
                  ".\n  This operator is only defined if there is no overlap between " +
                  "intervals.\n" +
                  "  Please modify your program to use interval-aware comparison " +
                  "operators.", a);
            }

         } catch (ConformanceException coe) {
            // Units of different dimensions cannot be compared by any operator. The
            // ConformanceException is kept as the cause of the thrown exception.
            throw new ComparisonConformanceException("ComparisonExpression.units not " +
                                                     "conformal: " +
                                                     a.toString() + ", " +
                                                     b.toString(), coe,
                                                     a, env);
         } catch (NonRealException nex) {
            // Non-real quantities are never equal.
            if (operator == ComparisonType.EQUAL) {
               return false;
            } else if (operator == ComparisonType.NOT_EQUAL) {
               return true;
            } else {
               throw new ConversionException(
                  "ComparisonExpression:  Cannot compare arguments:\n " +
                  nex.toString(), a);
            }
         } catch (NumericException nex) {
            throw new ConversionException(
               "ComparisonExpression:  Cannot compare arguments:\n " +
               nex.toString(), a);
         }

         return operator.resultFor(ret);

      } else if (a instanceof BooleanValue && b instanceof BooleanValue) {
         if (operator == ComparisonType.EQUAL) {
            return ((BooleanValue) a).isTrue() == ((BooleanValue) b).isTrue();
         } else if (operator == ComparisonType.NOT_EQUAL) {
            return ((BooleanValue) a).isTrue() != ((BooleanValue) b).isTrue();
         }

      } else if (a instanceof DateExpression2 && b instanceof DateExpression2) {
         // Dates are ordered by their Julian numbers, with the same overlap handling as units but
         // without the non-real case.
         final Numeric aa = ((DateExpression2) a).getDateValue().getJulian();
         final Numeric bb = ((DateExpression2) b).getDateValue().getJulian();

         try {
            ret = NumericMath.compare(aa, bb);
         } catch (IncomparableException ice) {
            // Some operators have a fixed result even for overlapping
            // intervals.
            if (operator.isConstantType()) {
               return operator.isPointerType();
            } else {
               throw new ConversionException(
                  "Comparison expression: Using operator " + operator.getSymbol() +
                  " to compare intervals.  This operator is only defined if there is no overlap between " +
                  "intervals.  Please modify your program to use interval-aware comparison " +
                  "operators.", a);
            }

         } catch (NumericException nex) {
            throw new ConversionException(
               "ComparisonExpression:  Cannot compare arguments:\n " +
               nex.toString(), a);
         }

         return operator.resultFor(ret);


      } else if (a instanceof StringValue && b instanceof StringValue) {
         // String.compareTo can return any magnitude, so the result is clamped to -1, 0 or 1
         // before resultFor sees it. For example, "apple" against "cherry" gives 'a' - 'c' = -2,
         // which becomes -1.
         ret = ((StringValue) a).getString().compareTo( ((StringValue) b).getString() );

         if (ret < 0) {
            ret = -1;
         } else if (ret > 0) {
            ret = 1;
         }

         return operator.resultFor(ret);

      } else if (a instanceof SetExpression && b instanceof SetExpression) {
         // We can do equality and inequality for sets.
         if (operator == ComparisonType.EQUAL) {
            // Sets support only equality and inequality, through SetOperations.equalSets.
            return SetOperations.equalSets((SetExpression) a, (SetExpression) b);
         } else if (operator == ComparisonType.NOT_EQUAL) {
            return ! SetOperations.equalSets((SetExpression) a, (SetExpression) b);
         }

      } else if (a instanceof DictionaryObject && b instanceof DictionaryObject) {
         if (operator == ComparisonType.EQUAL) {
            // Dictionary equality is decided by DictUtils.dictionariesEqual, which is given the
            // environment.
            return DictUtils.dictionariesEqual((DictionaryObject) a, (DictionaryObject) b, env);

         } else if (operator == ComparisonType.NOT_EQUAL) {
            return !DictUtils.dictionariesEqual((DictionaryObject) a, (DictionaryObject) b, env);
         }

      } else if (a instanceof NullValue && b instanceof NullValue) {
         if (operator == ComparisonType.EQUAL) {
            // Two null values are always equal.
            return true;
         } else if (operator == ComparisonType.NOT_EQUAL) {
            return false;
         }

      } else if (a instanceof JavaObject && b instanceof JavaObject) {

         try {
            // Java objects are ordered by ThreeWayComparison. A failure there becomes a
            // ConversionException carrying the underlying exception's text.
            ret = ThreeWayComparison.compareJavaObjects((JavaObject) a, (JavaObject) b);
         } catch (ObjectComparisonException nex) {
            throw new ConversionException(
               "ComparisonExpression:  Cannot compare Java objects:\n " +
               nex, a);
         } 

         return operator.resultFor(ret);

      } else if (a instanceof HashingExpression && b instanceof HashingExpression) {
         if (operator == ComparisonType.EQUAL) {
            // This branch sees only pairs not caught by an earlier one, such as sets or
            // dictionaries, and compares them with the object's own equals.
            return ((HashingExpression) a).equals( (HashingExpression) b );
         } else if (operator == ComparisonType.NOT_EQUAL) {
            return !((HashingExpression) a).equals( (HashingExpression) b );
         }

      } else {
         if (operator == ComparisonType.EQUAL) {
            // Every other pair, including mismatched types such as a string and a unit, uses
            // Object.equals for == and !=.
            return a.equals(b);
         } else if (operator == ComparisonType.NOT_EQUAL) {
            return !a.equals(b);
         }
      }

      // This is reached only when an equality-only branch meets an ordering operator. The message
      // shows both values and their Java classes.
      throw new UnsupportedTypeException("Unsupported type in comparison ( " +
              operator.getSymbol() + " ): \n" +
              "Left is:  " +
              env.format(a) +
              " (" + a.getClass().getName() + ")\n" +
              "Right is: " +
              env.format(b) +
              " (" + b.getClass().getName() + ")",
              a);
   }


   /**
    * Returns true if "other" == this or if "other" is a reference
    * to a ComparisonExpression with the same operator and subexpressions.
    *
    * Subexpressions must match according to their own matches()
    * methods.
    */
   public boolean matches(Expression other,
                          final Context context,
                          final Environment env,
                          final boolean undoBindings) {

      // Two nodes match only if their operator is identical and their children match under
      // childrenEqual with the same bindings context.
      if (this == other) {
         return true;
      }

      if (other instanceof ComparisonExpression) {
         final ComparisonExpression ce2 = (ComparisonExpression) other;

         return operator == ce2.operator &&
                 childrenEqual(other, context, env, undoBindings);
      } else {
         return false;
      }
   }

   public String getSymbol() {
      // The symbol is padded with spaces, while getOperatorName returns it bare.
      return " " + operator.getSymbol() + " ";
   }


   public String getOperatorName() {
      return operator.getSymbol();
   }


   /**
    * Returns the precedence of this operator's usage.
    */
   public int getPrecedence() {
      // Comparisons have a fixed precedence of 300, below the 500 used by div.
      return 300;
   }

   public int getAssociativity() {
      return -1;
   }

}
