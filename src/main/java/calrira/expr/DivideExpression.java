/*
 * Implements the "div" operator. Both operands are evaluated, and both must be conformal unit
 * quantities. Their numeric parts are divided, and a plain NumericValue is returned with the units
 * dropped. Two integers go through RealMath.divide. Any other pair goes through NumericMath.divide
 * followed by NumericMath.reduce. Operands that are not units or not conformal fall through to a
 * single ConversionException.
 */
package calrira.expr;

import calrira.interval.IntegerValue;
import calrira.interval.Numeric;
import calrira.interval.NumericException;
import calrira.interval.NumericMath;
import calrira.interval.RealMath;
import calrira.rewrite.Context;
import calrira.units.UnitMath;
import calrira.units.UnitValue;

public class DivideExpression extends CachedExpression implements OperatorExpression {
   public final static String DIV_NAME = "div";

   public DivideExpression(Expression child1, Expression child2) {
      super(2);
      // Child order sets the roles: the first child is the dividend and the second the divisor.
      addChild(child1);
      addChild(child2);
   }

   protected Expression evaluateUncached(final Environment env) 
      throws ExpressionException {

      final Expression ca = getArgument(0).evaluate(env);
      final Expression cb = getArgument(1).evaluate(env);

      if (ca instanceof UnitExpression && cb instanceof UnitExpression) {
         final UnitValue aa = ((UnitExpression) ca).getUnit();
         final UnitValue bb = ((UnitExpression) cb).getUnit();

         if (UnitMath.isConformal(aa,  bb)) {
            final Numeric ca1 = aa.getUnitObject();
            final Numeric cb1 = bb.getUnitObject();

            // We can do integer division with integers
            if (ca1.isInteger() && cb1.isInteger()) {
               // Both numerics are cast to IntegerValue here, so this path relies on isInteger()
               // being true only for IntegerValue instances.
               return NumericValue.of(RealMath.divide((IntegerValue) ca1, (IntegerValue) cb1));
            }

            try {
               // Mixed or non-integer operands use general division, and the quotient is reduced
               // before it is wrapped.
               final Numeric cresult = NumericMath.divide(ca1, cb1);

               return NumericValue.of(NumericMath.reduce(cresult));
            }
            catch (NumericException nex) {
               // Any NumericException from dividing or reducing is reported as a
               // ConversionException on this node.
               throw new ConversionException("Error in div: " + nex,
                                             this);
            }
         }   
      }

      // If we arrive here, the arguments are not conformal unit expressions
      throw new ConversionException("Arguments to div must be conformal units.", this);
   }



   /**
    * Returns true if "other" == this or if "other" is a reference
    * to a DivideExpression with the same subexpressions.
    *
    * Subexpressions must match according to their own matches()
    * methods.
    */

   public boolean matches(Expression other,
                          final Context context,
                          final Environment env,
                          final boolean undoBindings) {
      if (this == other) {
         return true;
      }

      if (other instanceof DivideExpression) {
         // A div node matches another div node when their children match. There is no operator
         // field to compare.
         return childrenEqual(other, context, env, undoBindings);
      } else {
         return false;
      }
   }

   public String getOperatorName() {
      return DIV_NAME;
   }

   public String getSymbol() {
      return " div ";
   }

   public int getPrecedence() {
      // Precedence 500 is above the 300 used by comparisons.
      return 500;
   }

   public int getAssociativity() {
      return -1;
   }

}
