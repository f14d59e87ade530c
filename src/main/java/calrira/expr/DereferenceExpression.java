package calrira.expr;

import calrira.errors.InvalidNumberException;
import calrira.interval.IntegerValue;
import calrira.interval.Numeric;
import calrira.rewrite.Context;
import calrira.units.UnitMath;
import calrira.units.UnitValue;

/**
 * The a[b] operator. It indexes arrays by integer and dictionaries by hashable key, and it also
 * serves as an assignment target.
 */
public class DereferenceExpression extends NonterminalExpression implements Assignable {
   public final static String NAME = "Dereference";

   public DereferenceExpression(Expression l, Expression r) {
      super(2);
      addChild(l);
      addChild(r);
   }

    /**
     * Both operands are evaluated first. Any combination not handled below returns this expression
     * unevaluated rather than failing.
     */
    public Expression evaluate(Environment env) throws ExpressionException {
      Expression left = getArgument(0).evaluate(env);
      Expression right = getArgument(1).evaluate(env);

      // Only a dimensionless integer index selects an array element. A dimensioned or non-integer
      // index falls through to the final return.
      if (left instanceof ArrayExpression && right instanceof UnitExpression) {
         UnitValue rightUnit = ((UnitExpression) right).getUnit();
         if (UnitMath.isDimensionless(rightUnit)) {
            Numeric rightObj = rightUnit.getUnitObject();
            if (rightObj.isIntegerValue()) {
               try {
                  // TODO - This will not work with large indices
                  int index = ((IntegerValue) rightObj).intValue();
                  Expression elem = left.getArgument(index);
                  return elem;
               } catch (InvalidNumberException e) {
                  // An index that cannot be converted to an int is reported as out of range, along
                  // with the valid span 0 to count-1.
                  throw new ConversionException("Dereference operator: Index " +
                        rightObj.toString() + " is out of range (0 to " +
                        (left.getArgumentCount() - 1) + ") ", this);
               } catch (ArgumentIndexException e) {
                  // The highest index is count-1, so an empty array gets its own wording instead
                  // of "highest element -1".
                  int argcount = left.getArgumentCount();
                  throw new ConversionException("Index out of range: " +
                        "requested element " +
                        rightObj.toString() + " in " +
                        (argcount == 0 ? "empty array" : ("array with highest element " + (argcount - 1))) +
                        " in " + env.format(this), this);
               }
            }
         }
      }

      if (left instanceof DictionaryObject) {
         if (right instanceof HashingExpression) {
            Expression result = ((DictionaryObject)left).get((HashingExpression) right, env);
            // A missing key yields NullValue, never Java null.
            if (result == null)
               result = NullValue.INSTANCE;

            return result;
         } else {
            throw new UnsupportedTypeException("Right-hand side (" +
               env.format(right) + ") is not hashable (1)", right);
         }
      }

      return this;
   }


   // The result can never be turned into a constant
   public boolean isConstant() {
      return false;
   }

   /**
    * Resolves this to an actual reference.  If resolveToValue is
    * true, this returns the value, rather than the reference to the value.
    * @param resolveToValue true if this should return the value, false
    * if you want the reference to it.
    * @return the reference or true value
    */
   private Expression resolveReference(Environment env, boolean resolveToValue)
            throws ExpressionException {

      // The left side is inspected by shape, not evaluated. A symbol is looked up in the
      // environment. A nested dereference resolves to its value, so a[b][c] reaches the container
      // a[b]. Any other left side leaves the result null.
      Expression left = getArgument(0);
      Expression result = null;

      if (left instanceof SymbolExpression) {
         ExpressionCollector ec = env.getSymbolDefinition(((SymbolExpression)left).getSymbolName(), false);
         if (ec == null)
            throw new ConversionException("In expression '" + env.format(this) +
               "' the symbol '" + env.format(left) + "' is undefined.", this);
         else
            result = ec.getResult();
      } else {
         if (left instanceof DereferenceExpression)
            result = ((DereferenceExpression)left).resolveReference(env, true);
      }


      // When resolving to a reference, return the object itself.
      if (!resolveToValue)
         return result;

      // When resolving to the value (if we're looking at a[b] and the
      // intermediate value is [a,b,c,d]), we're switching from the object (for
      // example, the array a) to the actual value (for example, item b in a).
      if (result instanceof ArrayExpression) {
         // The index is evaluated only after the container is known to be an array.
         Expression right = getArgument(1).evaluate(env);
         if (right instanceof UnitExpression) {
            UnitValue rightUnit = ((UnitExpression) right).getUnit();
            if (UnitMath.isDimensionless(rightUnit)) {
               Numeric rightObj = rightUnit.getUnitObject();
               if (rightObj.isIntegerValue()) {
                  try {
                     // TODO - This will not work with large indices
                     int index = ((IntegerValue) rightObj).intValue();
                     Expression elem = result.getArgument(index);
                     return elem;
                  } catch (InvalidNumberException e) {
                     throw new ConversionException("DereferenceOperator.getReference: Index is out of range: "
                           + rightObj.toString(), this);
                  } catch (ArgumentIndexException e) {
                     int argcount = result.getArgumentCount();
                     throw new ConversionException("Index out of range: " +
                     "requested element " +
                     rightObj.toString() + " in " +
                     (argcount == 0 ? "empty array" : ("array with highest element " + (argcount - 1))) +
                     " in " + env.format(this), this);
                  }
               }
            }
         }
      }

      if (result instanceof DictionaryObject) {
         Expression right = getArgument(1).evaluate(env);

         if (right instanceof HashingExpression) {
            Expression ref = ((DictionaryObject)result).get((HashingExpression) right, env);
            if (ref == null)
               ref = NullValue.INSTANCE;

            return ref;
         } else {
            throw new UnsupportedTypeException("Right-hand side (" +
               env.format(right) + ") is not hashable (2)", right);
         }
      }

      // Reached when the resolved value is neither an array nor a dictionary, or the index is not
      // a usable integer.
      return null;
   }

   /** {@inheritDoc} */
   public void assign(Expression value, Environment env) throws ExpressionException {
      // Resolves the container, not the element, and then stores into it, so the array or
      // dictionary is changed in place.
      Expression result = resolveReference(env, false);

      if (result == null) {
         // The left side did not resolve to anything, for example because it is neither a symbol
         // nor a dereference.
         throw new ReadOnlyException("Cannot assign to left-hand side of " + env.format(this), this);
      }

      if (result instanceof ArrayExpression) {
         Expression right = getArgument(1).evaluate(env);
         if (right instanceof UnitExpression) {
            UnitValue rightUnit = ((UnitExpression) right).getUnit();
            if (UnitMath.isDimensionless(rightUnit)) {
               Numeric rightObj = rightUnit.getUnitObject();
               // Only a dimensionless integer index can be used to assign into an array. Any other
               // index falls through to the read-only error below.
               if (rightObj.isIntegerValue()) {
                  try {
                     // TODO - This will not work with large indices
                     int index = ((IntegerValue) rightObj).intValue();
                     ((ArrayExpression)result).setElement(index, value,
                        env);
                     return;
                  } catch (InvalidNumberException e) {
                     throw new ConversionException("DereferenceOperator.assign: Index is out of range: "
                           + rightObj.toString() + " in expression " + env.format(this), this);
                  }
               }
            }
         }
      }

      if (result instanceof DictionaryObject) {
         Expression right = getArgument(1).evaluate(env);

         if (right instanceof HashingExpression) {
            ((DictionaryObject)result).put((HashingExpression) right, value, env);
            return;
         } else {
            throw new UnsupportedTypeException("Right-hand side (" +
               env.format(right) + ") is not hashable (3) in " + env.format(this), right);
         }
      }

      throw new ReadOnlyException("Cannot assign in " + env.format(this), this);
   }


   /** {@inheritDoc} */
   public boolean matches(Expression other, Context context, Environment env, boolean undoBindings) {
      if (this == other)
         return true;

      if (other instanceof DereferenceExpression) {
         // Both operands are compared through childrenEqual.
         return childrenEqual(other, context, env, undoBindings);
      } else {
         return false;
      }
   }

   /** {@inheritDoc} */
   public String getOperatorName() {
      return NAME;
   }

}
