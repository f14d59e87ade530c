package calrira.expr;

import calrira.rewrite.Context;
import calrira.units.Metadata;
import calrira.units.UnitFactory;
import calrira.units.UnitMath;

/**
 * This provides support for units that conform to other units, which is
 * used to support the "conforms" infix operator.
 */
public class ConformsExpression extends CachedExpression implements OperatorExpression {
    public final static String NAME = "conforms";

   /**
    * Creates a new units conformance expression that tests a unit against
    * a named dimension or another unit.
    *
    * @param left the unit to test
    * @param right the dimension name or unit to test against
    */
   public ConformsExpression(Expression left, Expression right) {
      super(2);
      addChild(left);
      addChild(right);
   }

    /**
     * The left side is always evaluated. The right side is first tried, unevaluated, as a
     * dimension name. Only if it names no known dimension list is it evaluated and compared as a
     * unit. So a symbol naming both a dimension and a variable is taken as the dimension.
     */
    @Override
    protected Expression evaluateUncached(Environment env) throws ExpressionException {
      Expression left = getArgument(0).evaluate(env);
      Expression right = getArgument(1);

      if (left instanceof UnitExpression) {
         // First, see if the dimensions exist as a named dimension
         String dimensionName = null;
         // The symbol's own name is used, not its value.
         if (right instanceof SymbolExpression)
            dimensionName = ((SymbolExpression) right).getSymbolName();
         else if (right instanceof StringValue)
            dimensionName = ((StringValue) right).getName();

         if (dimensionName != null) {
            Metadata dimensions = env.getDimensionListManager().getDimensionList(dimensionName);
            if (dimensions != null) {
               // Directly compare the dimensions if it exists.
               return BooleanExpression.valueOf(UnitFactory.isEqual(
                  ((UnitExpression) left).getUnit().getDimensions(), dimensions));
            }
         }

         // Reached when the right side is not a name, or names no dimension list.
         Expression rightEvaluated = right.evaluate(env);

         if (rightEvaluated instanceof UnitExpression) {
            return BooleanExpression.valueOf(UnitMath.isConformal(
               ((UnitExpression) left).getUnit(), ((UnitExpression) rightEvaluated).getUnit()));
         }
      }

      // A left side that is not a unit, or a right side that does not evaluate to a unit, gives
      // false rather than an error.
      return BooleanExpression.FALSE;
   }

   /** {@inheritDoc} */
   public boolean matches(Expression other, Context context, Environment env, boolean undoBindings) {
      if (this == other)
         return true;

      if (other instanceof ConformsExpression) {
         return childrenEqual(other, context, env, undoBindings);
      } else {
         return false;
      }
   }

   /** {@inheritDoc} */
   public String getOperatorName() {
      return NAME;
   }

   /** {@inheritDoc} */
   public String getSymbol() {
      return " conforms ";
   }

   /** {@inheritDoc} */
   public int getPrecedence() {
      return 350;
   }

   /** {@inheritDoc} */
   public int getAssociativity() {
      return 0;
   }
}
