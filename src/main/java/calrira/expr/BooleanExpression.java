package calrira.expr;

import calrira.rewrite.Context;

/**
 * Boolean values.  There are only two instances, TRUE and FALSE; use
 * valueOf() to obtain the one for a Java boolean.
 */
public class BooleanExpression extends TerminalExpression
implements Truthable, HashingExpression {

   public static final String TYPE_NAME = "Boolean";

   /**
    * The hash codes are fixed. Because these are the only instances and equals() compares
    * identity, hashCode and equals agree.
    */
   public static final BooleanExpression TRUE = new BooleanExpression(true,-1);
   public static final BooleanExpression FALSE = new BooleanExpression(false,0);
   private boolean value;
   private int hashValue;


   /**
    * The constructor is private so that TRUE and FALSE remain the only instances, which the
    * identity-based equals() depends on.
    */
   private BooleanExpression (boolean value, int hashValue) {
      this.value = value;
      this.hashValue = hashValue;
   }

   public static BooleanExpression valueOf(boolean value) {
      if (value) {
         return TRUE;
      } else {
         return FALSE;
      }
   }

   /** Returns TRUE or FALSE for a Java boolean; the same as valueOf. */
   public static BooleanExpression of(boolean value) {
      return valueOf(value);
   }

   /** Returns TRUE or FALSE for a Java boolean; the same as valueOf. */
   public static BooleanExpression fromBoolean(boolean value) {
      return valueOf(value);
   }

   /** Returns the truth value; the same as isTrue. */
   public boolean getBoolean() {
      return value;
   }

   /** Returns the truth value; the same as isTrue. */
   public boolean getValue() {
      return value;
   }

   // ----------------------- Implementations of Truthable --------------------

   public boolean isTrue() {
      return value;
   }

   // ------------------ Implementations of Expression ---------------------

   public boolean isConstant() {
      return true;
   }

   /**
    * Evaluate just returns the same expression.
    * @return this expression
    */
   public Expression evaluate(Environment env)
      throws ExpressionException {
      return this;
   }

   public boolean matches(Expression expr, Context context, Environment env,
       boolean undoBindings) {
      // This matches any Truthable with the same truth value, not only these two instances.
      return ((expr instanceof Truthable) &&
              (((Truthable)expr).isTrue() == value));
   }

   public String getOperatorName() {
      return TYPE_NAME;
   }

   /**
    * Returns the fixed hash value of this instance.  Since both instances
    * are singletons, this is consistent with equals().
    */
   public int hashCode() {
      return hashValue;
   }

   public boolean equals(Object o) {
      return (this == o);
   }

   public void reset() {}
}
